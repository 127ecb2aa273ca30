/*
 * Converts the server's charging transport responses into ActiveCharge domain objects. Three
 * public entry points unwrap a start, status or list response and pass each TCharging to one
 * shared builder-based conversion, which also maps the status enum and estimates a start time from
 * the reported duration. The single-item entry points return null when the response or its
 * charging is missing, while the list entry point returns an empty list instead.
 */
package no.evralia.cardboard.main.charging.active.comm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.charging.domain.ChargingStatus;
import no.evralia.cardboard.transport.TCharging;
import no.evralia.cardboard.transport.TChargingListResponse;
import no.evralia.cardboard.transport.TChargingStatus;
import no.evralia.cardboard.transport.TChargingStatusResponse;
import no.evralia.cardboard.transport.TStartChargingResponse;

public class ActiveChargeMarshaller {
    private final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";


    public static ActiveCharge fromTStartChargingResponse(TStartChargingResponse startChargingResponse) {
        return startChargingResponse != null && startChargingResponse.charging != null ?
                fromTransport(startChargingResponse.charging) : null;
    }

    public static ActiveCharge fromTChargingStatusResponse(TChargingStatusResponse tChargingStatusResponse) {
        return tChargingStatusResponse != null && tChargingStatusResponse.charging != null ?
                fromTransport(tChargingStatusResponse.charging) : null;
    }

    /**
     * Never returns null, and the entries keep the server's order; each element of chargingList
     * must be non-null, because fromTransport reads its fields directly.
     */
    public static List<ActiveCharge> fromTChargingListResponse(TChargingListResponse tChargingListResponse) {
        List<ActiveCharge> activeChargeList = new ArrayList<>();
        if (tChargingListResponse != null && tChargingListResponse.chargingList != null) {
            for (TCharging tCharging : tChargingListResponse.chargingList) {
                activeChargeList.add(fromTransport(tCharging));
            }
        }
        return activeChargeList;
    }

    private static ChargingStatus fromTransport(TChargingStatus tChargingStatus) {
        // Relies on the transport status's string form matching a ChargingStatus constant name
        // exactly; Enum.valueOf throws IllegalArgumentException for any other name.
        return tChargingStatus == null ? null : ChargingStatus.valueOf(tChargingStatus.toString());
    }

    private static ActiveCharge fromTransport(TCharging tCharging) {
        ActiveCharge.Builder activeChargeBuilder = new ActiveCharge.Builder(tCharging.chargingRef, fromTransport(tCharging.status));
        activeChargeBuilder.setConnectorId(tCharging.connectorId);
        activeChargeBuilder.setRegNo(tCharging.regNo);
        activeChargeBuilder.setStartTime(getStartTimeFromDuration(tCharging.chargingDuration));
        activeChargeBuilder.setChargingDuration(tCharging.chargingDuration);
        activeChargeBuilder.setFeeCents(tCharging.feeCents);
        return activeChargeBuilder.build();
    }

    /**
     * Estimates the start time by counting back from the device clock at conversion time, treating
     * the duration as seconds: a duration of 90 gives now minus 90000 ms. A negative duration is
     * clamped to zero and gives the current time.
     */
    private static Date getStartTimeFromDuration(long duration) {
        duration = duration < 0 ? 0 : duration;
        Long startTime = (System.currentTimeMillis() - (1000 * duration));
        return new Date(startTime);

    }


}
