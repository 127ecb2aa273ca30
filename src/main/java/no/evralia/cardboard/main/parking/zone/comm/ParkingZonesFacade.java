/*
 * Fetches parking zones through ParkingZonesRequest and converts the transport objects into the
 * app's ParkingZone model. The converted list is kept in a static cache that every facade instance
 * shares. fetchZones only goes to the network when that cache is empty or the caller asks to
 * ignore it; otherwise it hands back the same list object. Conversion walks down the tree: zones,
 * then each zone's regions, then each region's outer and interior polygons, then each polygon's
 * coordinates as SerializableLatLng. Null zone, region or hole arrays become empty lists.
 */
package no.evralia.cardboard.main.parking.zone.comm;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.ParkingZoneRegion;
import no.evralia.cardboard.main.parking.zone.ParkingZoneRegionPolygon;
import no.evralia.cardboard.main.parking.zone.SerializableLatLng;
import no.evralia.cardboard.transport.TGeoCoordinate;
import no.evralia.cardboard.transport.TParkingZone;
import no.evralia.cardboard.transport.TParkingZonePolygon;
import no.evralia.cardboard.transport.TParkingZoneRegion;
import no.evralia.cardboard.transport.TParkingZonesResponse;

public class ParkingZonesFacade {

    /**
     * Static, so the list outlives any one facade instance. It is null until the first fetch
     * completes, and each refresh replaces it with a new list rather than changing it in place.
     */
    private static List<ParkingZone> cachedResponse;
    private final Context context;

    private final ZonesService service;

    public ParkingZonesFacade(Context context, ZonesService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Reads the shared cache without fetching, so it returns null if no fetch has completed yet.
     */
    public List<ParkingZone> getCachedResponse() {
        return cachedResponse;
    }

    /**
     * With ignoreCache false, a second call returns the same list object without a request. If the
     * request throws RequestExecutorException, the assignment is never reached and the previous
     * cache stays as it was.
     */
    public List<ParkingZone> fetchZones(boolean ignoreCache) throws RequestExecutorException {
        if(cachedResponse == null || ignoreCache) {
            TParkingZonesResponse tZonesResponse = new ParkingZonesRequest(context, service).fetchZones();
            cachedResponse = toParkingZones(tZonesResponse);
        }
        return cachedResponse;
    }

    /**
     * A null response or null zones array yields an empty list, not null. The cache is then
     * non-null, so later calls without ignoreCache will not refetch.
     */
    private List<ParkingZone> toParkingZones(TParkingZonesResponse tZonesResponse) {
        List<ParkingZone> zones = new ArrayList<>();
        if(tZonesResponse != null && tZonesResponse.zones != null) {
            for (TParkingZone tZone : tZonesResponse.zones) {
                zones.add(toParkingZone(tZone));
            }
        }
        return zones;
    }

    /**
     * Copies the scalar fields one to one, with freeParking mapped to hasFreeParking. It is public
     * and static, so a single transport zone can be converted without a facade instance.
     */
    public static ParkingZone toParkingZone(TParkingZone tZone) {
        ParkingZone zone = new ParkingZone();
        zone.zoneId = tZone.zoneId;
        zone.displayId = tZone.displayId;
        zone.name = tZone.name;
        zone.providerId = tZone.providerId;
        zone.priceInformation = tZone.priceInformation;
        zone.otherInformation = tZone.otherInformation;
        zone.realtimeStatus = tZone.realtimeStatus;
        zone.hasFreeParking = tZone.freeParking;
        zone.regions = toParkingZoneRegions(tZone.regions);
        return zone;
    }

    private static List<ParkingZoneRegion> toParkingZoneRegions(TParkingZoneRegion[] tRegions) {
        List<ParkingZoneRegion> zoneRegions = new ArrayList<>();
        if(tRegions != null) {
            for (TParkingZoneRegion tRegion : tRegions) {
                zoneRegions.add(toParkingZoneRegion(tRegion));
            }
        }
        return zoneRegions;
    }

    private static ParkingZoneRegion toParkingZoneRegion(TParkingZoneRegion tRegion) {
        ParkingZoneRegion region = new ParkingZoneRegion();
        // interiorPolygons become holes and outerPolygon becomes outline; a null interior array
        // gives an empty hole list.
        region.holes = toParkingZonePolygonList(tRegion.interiorPolygons);
        region.outline = toParkingZonePolygon(tRegion.outerPolygon);
        return region;
    }

    private static List<ParkingZoneRegionPolygon> toParkingZonePolygonList(TParkingZonePolygon[] tPolygons) {
        List<ParkingZoneRegionPolygon> polygons = new ArrayList<>();
        if(tPolygons != null) {
            for(TParkingZonePolygon tPolygon : tPolygons) {
                polygons.add(toParkingZonePolygon(tPolygon));
            }
        }
        return polygons;
    }

    private static ParkingZoneRegionPolygon toParkingZonePolygon(TParkingZonePolygon tPolygon) {
        ParkingZoneRegionPolygon regionPolygon = new ParkingZoneRegionPolygon();
        regionPolygon.coordinates = toLatLngList(tPolygon.coordinates);
        return regionPolygon;
    }

    private static List<SerializableLatLng> toLatLngList(TGeoCoordinate[] tGeoCoordinates) {
        List<SerializableLatLng> latLngs = new ArrayList<>();
        for (TGeoCoordinate tCoord : tGeoCoordinates) {
            latLngs.add(new SerializableLatLng(tCoord.lat, tCoord.lon));
        }
        return latLngs;
    }

}
