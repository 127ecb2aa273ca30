package no.evralia.cardboard.utils;

import no.evralia.cardboard.R;

/**
 * The colors of the swipe-to-refresh spinner, shared by every list that has one.
 */
public class SwipeRefreshColorScheme {

    /**
     * Color resource ids for SwipeRefreshLayout.setColorSchemeResources: the brand color.
     */
    public static int[] create() {
        return new int[]{R.color.brandColor};
    }
}
