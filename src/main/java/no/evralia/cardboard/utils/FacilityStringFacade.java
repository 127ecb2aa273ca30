package no.evralia.cardboard.utils;

import android.content.Context;

import no.evralia.cardboard.R;

/**
 * Facility wording is read from resources, so translations and variants stay in one place.
 */
public class FacilityStringFacade {

    private static String getSingular(Context context) {
        return context.getString(R.string.facility);
    }

    public static String getSingularLower(Context context) {
        // toLowerCase uses the default locale.
        return getSingular(context).toLowerCase();
    }

    public static String getSingularDefiniteLower(Context context) {
        return getSingularDefinite(context).toLowerCase();
    }

    private static String getSingularDefinite(Context context) {
        return context.getString(R.string.facility_definite);
    }

    public static String getPlural(Context context) {
        return context.getString(R.string.facilities);
    }
}
