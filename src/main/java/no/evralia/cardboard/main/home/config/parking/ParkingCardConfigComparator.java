package no.evralia.cardboard.main.home.config.parking;

import java.util.Comparator;

import no.evralia.cardboard.main.parking.active.ParkingComparator;

/**
 * Orders parking card configs by their parkings, for use as the sort comparator when adding to the
 * parking list.
 */
public class ParkingCardConfigComparator implements Comparator<ParkingCardConfig> {

    private final ParkingComparator parkingComparator = new ParkingComparator();

    /**
     * Use the {@link ParkingComparator} to compare the contained parking in
     * the <code>first</code> and <code>second</code> config.
     *
     * @param first  the first {@link ParkingCardConfig}
     * @param second the second {@link ParkingCardConfig}
     * @return comparator >0 if first is greater, 0 if equal and <0 if second is greater.
     */
    @Override
    public int compare(ParkingCardConfig first, ParkingCardConfig second) {
        // If either config is null, the result is 0, so null entries are treated as equal to
        // everything.
        int result = 0;
        if (first != null && second != null) {
            result = parkingComparator.compare(first.parking, second.parking);
        }
        return result;
    }
}
