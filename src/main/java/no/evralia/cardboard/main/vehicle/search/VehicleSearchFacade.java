/*
 * Turns a number-plate lookup into a plain string result: a query of at least six characters is
 * sent through VehicleSearchRequest, and the response's info text is returned.
 */
package no.evralia.cardboard.main.vehicle.search;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.lang.ref.WeakReference;

import no.evralia.cardboard.transport.TVehicleInfoResponse;

public class VehicleSearchFacade {

    /**
     * Held weakly so the facade does not keep the context alive; each lookup builds its request
     * from whatever the reference still holds.
     */
    private final WeakReference<Context> context;

    public VehicleSearchFacade(final Context context) {
        this.context = new WeakReference<>(context);
    }

    public String fetchVehicleInfo(final String query) throws RequestExecutorException {

        String info = "";

        if (query != null && query.length() >= 6) {

            final VehicleSearchRequest vehicleSearchRequest = new VehicleSearchRequest(context.get());

            try {
                final TVehicleInfoResponse response = vehicleSearchRequest.searchVehicleNumberPlate(query);
                info = (response != null && response.infoString != null) ? response.infoString : "";
            } catch (final Exception ignored) {
                // Any failure, including a RequestExecutorException, ends here as "-1". A query
                // such as "AB123" (five characters) returns "" without a request.
                info = "-1";
            }
        }

        return info;
    }

}
