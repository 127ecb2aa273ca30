/*
 * Turns the facility list response into app-side ParkingFacility objects and keeps the result for
 * the whole process. fetchFacilities checks two static fields that every instance shares: when no
 * list is cached or the caller forces a refresh, it sends a ParkingFacilitiesRequest, converts the
 * response and stores the location passed in; otherwise it returns the earlier list without a
 * network call. The getters expose the same shared state, and both return null until the first
 * fetch succeeds.
 */
package no.evralia.cardboard.main.parking.facility.comm;

import android.content.Context;
import android.location.Location;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.main.parking.facility.ParkingFacility;
import no.evralia.cardboard.transport.TParkingFacilitiesResponse;
import no.evralia.cardboard.transport.TParkingFacility;

public class ParkingFacilityFacade {
    /**
     * Static, so a list fetched through any instance serves all later instances; it is reassigned
     * only after a request returns without throwing.
     */
    private static List<ParkingFacility> cachedResponse;
    private static Location cachedLocation;

    private Context context;
    private FacilitiesService service;

    public ParkingFacilityFacade(Context context, FacilitiesService service) {
        this.context = context;
        this.service = service;
    }

    public List<ParkingFacility> getCachedResponse() {
        return cachedResponse;
    }

    public Location getCachedLocation() {
        return cachedLocation;
    }

    public List<ParkingFacility> fetchFacilities(Location location, boolean ignoreCache) throws RequestExecutorException {
        if (cachedResponse == null || ignoreCache) {
            TParkingFacilitiesResponse tFacilitiesResponse = new ParkingFacilitiesRequest(context, service).fetchFacilities();
            cachedResponse = toParkingFacilities(tFacilitiesResponse);
            // The location is only stored and plays no part in cache validity, so a later call
            // with a different location still gets the cached list.
            cachedLocation = location;
        }
        return cachedResponse;
    }

    private static List<ParkingFacility> toParkingFacilities(TParkingFacilitiesResponse tFacilitiesResponse) {
        List<ParkingFacility> parkingFacilities = new ArrayList<>();
        // A null response or a null facility list yields an empty list rather than null, so the
        // cache becomes non-null and later calls skip the network.
        if(tFacilitiesResponse != null && tFacilitiesResponse.facilities != null) {
            Iterator<TParkingFacility> iterator = tFacilitiesResponse.facilities.iterator();

            while(iterator.hasNext()) {
                TParkingFacility facility = iterator.next();
                parkingFacilities.add(toParkingFacility(facility));
            }
        }

        return parkingFacilities;
    }

    private static ParkingFacility toParkingFacility(TParkingFacility facility) {
        ParkingFacility parkingFacility = new ParkingFacility();
        parkingFacility.address = facility.address;
        parkingFacility.capacity = facility.capacity;
        parkingFacility.availability = facility.availability;
        parkingFacility.description = facility.description;
        // Missing coordinates become 0.0, which the details activity's positive-coordinate check
        // treats as invalid.
        parkingFacility.lat = facility.lat != null?facility.lat.doubleValue():0.0D;
        parkingFacility.lon = facility.lon != null?facility.lon.doubleValue():0.0D;
        parkingFacility.name = facility.name;
        parkingFacility.priceInformation = facility.priceInformation;
        return parkingFacility;
    }
}
