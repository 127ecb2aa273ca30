/*
 * Sorts charges with active ones before stopped ones. Among active charges, a later start time
 * comes first; among stopped ones, a higher charge id comes first. A pair whose compared field is
 * null on either side counts as equal, which leaves such charges in their current order because
 * Collections.sort is stable.
 */
package no.evralia.cardboard.main.charging.active;

import android.util.Log;

import java.util.Comparator;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;

public class ChargingComparator implements Comparator<ActiveCharge> {
    @Override
    public int compare(ActiveCharge firstCharge, ActiveCharge secondCharge) {
        // Dereferences both arguments, so a null charge throws NullPointerException here.
        Log.i("Comparator", "first = " + firstCharge.getRegNo() + " second = " + secondCharge.getRegNo());

        return firstCharge.isActive() && secondCharge.isActive() ? compareActive(firstCharge, secondCharge) :
                firstCharge.isActive() && !secondCharge.isActive() ? -1 :
                        !firstCharge.isActive() && secondCharge.isActive() ? 1 : compareStopped(firstCharge, secondCharge);
    }

    /**
     * The arguments are swapped in compareTo to give descending order: a charge started at 11:00
     * returns a negative result against one started at 10:00, so it sorts first.
     */
    private int compareActive(ActiveCharge firstCharge, ActiveCharge secondCharge) {
        if (firstCharge.getStartTime() != null && secondCharge.getStartTime() != null) {
            Log.i("Comparator", "compareActive = " + firstCharge.getStartTime().compareTo(secondCharge.getStartTime()));
        }
        return firstCharge.getStartTime() != null && secondCharge.getStartTime() != null ?
                secondCharge.getStartTime().compareTo(firstCharge.getStartTime()) : 0;
    }

    /**
     * Descending by charge id, using the arguments in swapped order as in compareActive.
     */
    private int compareStopped(ActiveCharge firstCharge, ActiveCharge secondCharge) {
        return firstCharge.getChargeId() != null && secondCharge.getChargeId() != null ?
                secondCharge.getChargeId().compareTo(firstCharge.getChargeId()) : 0;
    }
}
