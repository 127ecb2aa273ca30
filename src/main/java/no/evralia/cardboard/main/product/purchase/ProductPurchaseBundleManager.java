/*
 * Packs a permit category and a permit product into a Bundle as Serializable extras and reads them
 * back under the same private keys. A null argument is left out of the bundle, so the matching
 * extract method returns null for it, as it also does for a null bundle.
 */
package no.evralia.cardboard.main.product.purchase;

import android.os.Bundle;

import no.evralia.cardboard.main.product.group.PermitCategory;
import no.evralia.cardboard.main.product.permit.PermitProduct;

public class ProductPurchaseBundleManager {

    private static final String EXTRA_PERMIT_CATEGORY = "EXTRA_PERMIT_CATEGORY";
    private static final String EXTRA_PERMIT_PRODUCT = "EXTRA_PERMIT_PRODUCT";

    public static Bundle createBundle(PermitCategory permitCategory, PermitProduct permitProduct) {
        final Bundle bundle = new Bundle();
        // A null category or product adds no key, so the bundle can hold zero, one or two extras.
        if (permitCategory != null) {
            bundle.putSerializable(EXTRA_PERMIT_CATEGORY, permitCategory);
        }
        if (permitProduct != null) {
            bundle.putSerializable(EXTRA_PERMIT_PRODUCT, permitProduct);
        }
        return bundle;
    }

    public static PermitCategory extractPermitCategory(Bundle bundle) {
        // The containsKey check returns null for an absent key before any cast is attempted.
        if (bundle == null || !bundle.containsKey(EXTRA_PERMIT_CATEGORY)) {
            return null;
        }
        return (PermitCategory) bundle.getSerializable(EXTRA_PERMIT_CATEGORY);
    }

    public static PermitProduct extractPermitProduct(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(EXTRA_PERMIT_PRODUCT)) {
            return null;
        }
        return (PermitProduct) bundle.getSerializable(EXTRA_PERMIT_PRODUCT);
    }
}
