/*
 * Callback for a tap on a product row, given the tapped view and its product.
 */
package no.evralia.cardboard.main.product;

import android.view.View;

import no.evralia.cardboard.main.product.permit.PermitProduct;

public interface ProductListListener {
    void onProductClicked(View v, PermitProduct permitProduct);
}
