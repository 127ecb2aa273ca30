package no.evralia.cardboard.main.charging.active;

import android.util.Log;

import java.util.Comparator;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;

public class ChargingComparator implements Comparator<ActiveCharge> {
    @Override
    public int compare(ActiveCharge firstParking, ActiveCharge secondParking) {
        // Logs every comparison. Both arguments must be non-null.
        Log.i("Comparator", "first = " + firstParking.getRegNo() + " second = " + secondParking.getRegNo());

        // Active charges always come before stopped ones. Within each group, newer items come
        // first.
        return firstParking.isActive() && secondParking.isActive() ? compareActive(firstParking, secondParking) :
                firstParking.isActive() && !secondParking.isActive() ? -1 :
                        !firstParking.isActive() && secondParking.isActive() ? 1 : compareStopped(firstParking, secondParking);
    }

    private int compareActive(ActiveCharge firstParking, ActiveCharge secondParking) {
        if (firstParking.getStartTime() != null && secondParking.getStartTime() != null) {
            Log.i("Comparator", "compareActive = " + firstParking.getStartTime().compareTo(secondParking.getStartTime()));
        }
        return firstParking.getStartTime() != null && secondParking.getStartTime() != null ?
                secondParking.getStartTime().compareTo(firstParking.getStartTime()) : 0;
    }

    private int compareStopped(ActiveCharge firstParking, ActiveCharge secondParking) {
        // Descending charge id order. A null id makes the pair equal.
        return firstParking.getChargeId() != null && secondParking.getChargeId() != null ?
                secondParking.getChargeId().compareTo(firstParking.getChargeId()) : 0;
    }
}
