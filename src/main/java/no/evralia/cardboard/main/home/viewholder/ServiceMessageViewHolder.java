/*
 * Binds a ServiceMessageCardConfig to the ServiceMessageCardView inside a home-list row and hands
 * the view the action listener supplied at construction; the container is made non-clickable when
 * the view is found, and the listener is reattached on every bind.
 */
package no.evralia.cardboard.main.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.servicemessage.ServiceMessageCardConfig;
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageActionListener;
import no.evralia.cardboard.main.servicemessage.card.ServiceMessageCardView;

public class ServiceMessageViewHolder extends RecyclerView.ViewHolder {

    private ServiceMessageCardView serviceMessageCardView;
    private ServiceMessageActionListener serviceMessageActionListener;

    public ServiceMessageViewHolder(View itemView, ServiceMessageActionListener serviceMessageActionListener) {
        super(itemView);
        this.serviceMessageActionListener = serviceMessageActionListener;
        bindViews(itemView);
    }

    public void bindViews(View itemView) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
        // Marks the container as not clickable, so it does not consume taps itself.
        container.setClickable(false);
        serviceMessageCardView = (ServiceMessageCardView) container.getChildAt(0);
    }

    public void bindServiceMessageConfig(final ServiceMessageCardConfig config) {
        serviceMessageCardView.bindFromConfig(config);
        // Set after bindFromConfig; one listener instance serves every config this holder shows.
        serviceMessageCardView.setServiceMessageActionListener(serviceMessageActionListener);
    }
}
