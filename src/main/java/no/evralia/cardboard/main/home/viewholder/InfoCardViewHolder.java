/*
 * Keeps a reference to the InfoCardView placed first in a home-list row's card container and
 * forwards each InfoCardConfig to it, so rebinding a recycled row only swaps the config rather
 * than looking the view up again.
 */
package no.evralia.cardboard.main.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.InfoCardConfig;
import no.evralia.cardboard.view.InfoCardView;

public class InfoCardViewHolder extends RecyclerView.ViewHolder {

    private InfoCardView cardView;

    public InfoCardViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
        cardView = (InfoCardView) container.getChildAt(0);
    }

    public void setConfig(InfoCardConfig infoCardConfig) {
        cardView.setFromConfig(infoCardConfig);
    }
}
