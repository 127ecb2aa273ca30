/*
 * Holds the PermitCardView that sits first in a home-list row's card container and hands each
 * PermitCardConfig to its bindPermitConfig, so binding a recycled row reuses the view found at
 * construction.
 */
package no.evralia.cardboard.main.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.PermitCardConfig;
import no.evralia.cardboard.main.product.permit.PermitCardView;

public class PermitCardViewHolder extends RecyclerView.ViewHolder {

    private PermitCardView cardView;

    public PermitCardViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
        // Throws ClassCastException if the container's first child is another view type.
        cardView = (PermitCardView) container.getChildAt(0);
    }

    public void setConfig(PermitCardConfig permitConfig) {
        cardView.bindPermitConfig(permitConfig);
    }


}
