/*
 * Binds a ParkingCardConfig to the ActiveParkingCardView inside a recycled home-list row. Each
 * bind wires a fresh change listener that writes edit-mode state back into the bound config,
 * attaches the shared parking listener, then lets the view apply the config, so edit state lives
 * in the config and survives the row being recycled and rebound.
 */
package no.evralia.cardboard.main.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.config.parking.ParkingCardConfig;
import no.evralia.cardboard.main.home.config.parking.ParkingCardConfigChangeListener;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.active.ActiveParkingCardView;
import no.evralia.cardboard.main.parking.active.ActiveParkingListener;

public class ParkingCardViewHolder extends RecyclerView.ViewHolder {

    private ActiveParkingCardView cardView;
    /**
     * Given once at construction and reattached on every bind.
     */
    private final ActiveParkingListener parkingListener;

    public ParkingCardViewHolder(View itemView, ActiveParkingListener parkingListener) {
        super(itemView);
        this.parkingListener = parkingListener;
        bindViews(itemView);
    }

    private void bindViews(View
                                   itemView) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.card_list_item_card_container);
        cardView = (ActiveParkingCardView) container.getChildAt(0);
        cardView.setClickable(false);
    }

    public void bindParkingConfig(ParkingCardConfig parkingConfig) {
        // Both listeners are set before bindFromConfig so they are in place when the view applies
        // the config.
        cardView.setConfigChangeListener(createConfigChangeListener(parkingConfig));
        cardView.setParkingListener(parkingListener);
        cardView.bindFromConfig(parkingConfig);

        // A pending push event is only applied on the first bind.
        parkingConfig.pendingPushEvent = null;
    }

    /**
     * A new listener per bind captures the config being bound, so a recycled holder never writes
     * into a previous item's config.
     */
    private ParkingCardConfigChangeListener createConfigChangeListener(final ParkingCardConfig config) {
        return new ParkingCardConfigChangeListener() {
            @Override
            public void onEditModeChanged(boolean editMode) {
                config.editMode = editMode;
            }

            @Override
            public void onEditModeParkingChanged(Parking parking) {
                config.editModeParking = parking;
            }
        };
    }

}
