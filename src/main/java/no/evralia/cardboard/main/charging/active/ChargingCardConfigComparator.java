/*
 * Orders charging card configs by their charge fields using ChargingComparator. If either config
 * is null, the pair counts as equal.
 */
package no.evralia.cardboard.main.charging.active;

import java.util.Comparator;

import no.evralia.cardboard.main.home.config.parking.ChargingCardConfig;

public class ChargingCardConfigComparator implements Comparator<ChargingCardConfig> {
    private final ChargingComparator chargingComparator = new ChargingComparator();
    @Override
    public int compare(ChargingCardConfig first, ChargingCardConfig second) {
        return first != null && second != null ? chargingComparator.compare(first.charging, second.charging) : 0;
    }
}
