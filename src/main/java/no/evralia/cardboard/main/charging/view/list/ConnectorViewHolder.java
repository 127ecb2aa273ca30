/*
 * Adapts ConnectorItemLayout to the RecyclerView holder contract. bind fills the row from the
 * item's connector and routes its click back to the listener with that same item. Filter
 * highlighting is delegated to the layout.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.location.Location;
import android.support.v7.widget.RecyclerView;

public class ConnectorViewHolder extends RecyclerView.ViewHolder implements ChargingZoneItemViewHolder {
    private final ConnectorItemLayout itemLayout;

    public ConnectorViewHolder(ConnectorItemLayout itemLayout) {
        super(itemLayout);
        this.itemLayout = itemLayout;
    }

    @Override
    public void bind(Location currentLocation, ChargingZoneListItem item, ChargingZoneListListener clickListener) {
        itemLayout.bindConnector(item.connector);
        itemLayout.setConnectorClickListener(view -> clickListener.onConnectorItemClicked(item));
    }

    @Override
    public void colorCharactersMatching(String filterText) {
        itemLayout.colorCharactersMatching(filterText);
    }
}
