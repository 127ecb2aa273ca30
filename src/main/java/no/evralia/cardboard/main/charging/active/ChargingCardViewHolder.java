/*
 * Holds one charging card in a RecyclerView list. The constructor finds the card view once. Each
 * bind pushes a new config into that view and attaches the remove listener again, because the same
 * holder is reused for different list items.
 */
package no.evralia.cardboard.main.charging.active;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardRemoveListener;
import no.evralia.cardboard.main.charging.active.card.ActiveChargeCardView;
import no.evralia.cardboard.main.home.config.parking.ChargingCardConfig;

public class ChargingCardViewHolder extends RecyclerView.ViewHolder {
    private ActiveChargeCardView cardView;
    private ActiveChargeCardRemoveListener activeChargeCardRemoveListener;

    public ChargingCardViewHolder(View root, ActiveChargeCardRemoveListener activeChargeCardRemoveListener) {
        super(root);
        this.activeChargeCardRemoveListener = activeChargeCardRemoveListener;
        bindViews(root);
    }

    private void bindViews(View root) {
        ViewGroup containerView = (ViewGroup) root.findViewById(R.id.card_list_item_card_container);
        // Assumes the container's first child is an ActiveChargeCardView. A layout with another
        // first child fails here with ClassCastException.
        cardView = (ActiveChargeCardView) containerView.getChildAt(0);
        cardView.setClickable(false);
    }

    public void bindChargingConfig(ChargingCardConfig config) {
        cardView.bindFromConfig(config);
        // Set on every bind, together with the config, so the recycled card always has the
        // listener the adapter passed in.
        cardView.setRemoveCardListener(activeChargeCardRemoveListener);
    }
}
