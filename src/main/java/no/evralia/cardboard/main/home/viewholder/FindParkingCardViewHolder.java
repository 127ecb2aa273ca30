/*
 * Wraps one home-list row whose card container holds a FindParkingCardView as its first child; the
 * view is looked up once at construction, and each setConfig call passes a ProductCardConfig
 * straight to it.
 */
package no.evralia.cardboard.main.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.main.product.view.FindParkingCardView;

public class FindParkingCardViewHolder extends RecyclerView.ViewHolder {

    private FindParkingCardView cardView;

    public FindParkingCardViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
        // The cast throws ClassCastException if the row layout puts any other view first.
        cardView = (FindParkingCardView) container.getChildAt(0);
    }

    public void setConfig(ProductCardConfig productCardConfig) {
        cardView.setFromConfig(productCardConfig);
    }

}
