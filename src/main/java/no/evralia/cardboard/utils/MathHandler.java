package no.evralia.cardboard.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathHandler {

    /**
     * Rounds half up to the given number of decimals, e.g. 12.345 with 2 gives 12.35. The value
     * goes through its decimal string form, so 1.005 gives 1.01 and not 1.0.
     */
    public static double round(double value, int places) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        return decimal.setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
