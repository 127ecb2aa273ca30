/*
 * Supplies the charging zones near a position, either as a blocking call or as an RxJava
 * Observable. Each call creates a GetChargingPointsRequest from the weakly held context, executes
 * it and maps the reply through ChargingPointsResponseMapper.
 */
package no.evralia.cardboard.main.charging.comm;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.transport.TChargingZonesResponse;

public class ChargingZoneFacade {
    /**
     * Held weakly so that the facade does not keep an Android Context alive.
     */
    private final WeakReference<Context> contextWeakReference;

    public ChargingZoneFacade(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public List<ChargingZone> getChargingZoneList(Double lat, Double lng) throws RequestExecutorException {
        GetChargingPointsRequest  getChargingPointsRequest = new GetChargingPointsRequest(contextWeakReference.get());
        TChargingZonesResponse chargePointListResponse = getChargingPointsRequest.execute(lat, lng);
        return ChargingPointsResponseMapper.fromTransport(chargePointListResponse);
    }

    public Observable<Object> rxGetChargingZoneList(Double lat, Double lng) {
        // defer runs the blocking request on each subscription, not when the Observable is built.
        // A request failure is emitted as an ordinary item that holds the exception, not as
        // onError, so subscribers must check each item's type.
        return Observable.defer(() -> {
            Observable observable;
            try {
                List<ChargingZone> chargingZoneList = getChargingZoneList( lat,  lng);
                observable = chargingZoneList != null ? Observable.just(chargingZoneList) : Observable.empty();
            } catch (RequestExecutorException e) {
                observable = Observable.just(e);
            }
            return observable;
        });
    }
}
