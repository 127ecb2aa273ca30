/*
 * Looks up the ProductCardView placed first in a home-list row's card container once, at
 * construction, and forwards every ProductCardConfig given to setConfig to that view's
 * setFromConfig.
 */
package no.evralia.cardboard.main.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.main.product.view.ProductCardView;

public class ProductCardViewHolder extends RecyclerView.ViewHolder {

    private ProductCardView cardView;

    public ProductCardViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
        // The layout must put a ProductCardView first in the container, or this cast throws.
        cardView = (ProductCardView) container.getChildAt(0);
    }

    public void setConfig(ProductCardConfig productCardConfig) {
        cardView.setFromConfig(productCardConfig);
    }

}
