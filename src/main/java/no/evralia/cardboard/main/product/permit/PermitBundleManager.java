/*
 * Packs a Permit into a Bundle or a result Intent as a Serializable under one fixed key, and reads
 * it back out.
 */
package no.evralia.cardboard.main.product.permit;

import android.content.Intent;
import android.os.Bundle;

public class PermitBundleManager {

    private static final String EXTRA_PERMIT = "EXTRA_PERMIT";

    public static Bundle createBundle(Permit permit) {
        Bundle bundle = new Bundle();
        // A null permit gives an empty bundle, not null.
        if (permit != null) {
            bundle.putSerializable(EXTRA_PERMIT, permit);
        }
        return bundle;
    }

    public static Permit extractPermit(Bundle bundle) {
        // Returns null for a null bundle or one without the key.
        if (bundle != null && bundle.containsKey(EXTRA_PERMIT)) {
            return (Permit) bundle.getSerializable(EXTRA_PERMIT);
        }
        return null;
    }

    public static Intent createResultIntent(Permit permit) {
        // Unlike createBundle, a null permit gives a null intent rather than an empty one.
        Intent intent = null;
        if (permit != null) {
            intent = new Intent();
            Bundle bundle = createBundle(permit);
            intent.putExtras(bundle);
        }
        return intent;
    }
}
