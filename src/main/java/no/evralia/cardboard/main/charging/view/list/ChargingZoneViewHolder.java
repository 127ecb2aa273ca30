/*
 * Holder for a zone row that passes binding, click handling and filter colouring on to its
 * ChargingZoneItemLayout.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.location.Location;
import android.support.v7.widget.RecyclerView;

public class ChargingZoneViewHolder extends RecyclerView.ViewHolder implements ChargingZoneItemViewHolder {

    private final ChargingZoneItemLayout itemLayout;

    public ChargingZoneViewHolder(ChargingZoneItemLayout itemLayout) {
        super(itemLayout);
        this.itemLayout = itemLayout;
    }

    @Override
    public void bind(Location currentLocation, final ChargingZoneListItem item, final ChargingZoneListListener clickListener) {
        itemLayout.bindFacility(item.chargingZone, currentLocation);
        // The arrow update runs after the listener call and reads item.expanded at that point, so
        // it shows any change the listener made to that flag. A new click listener replaces the
        // old one on each bind, so a recycled row reports its current item.
        itemLayout.setFacilityItemClickListener(v -> {
            clickListener.onFacilityItemClicked(item);
            adjustExpandArrow(item, true);
        });
    }

    public void adjustExpandArrow(ChargingZoneListItem item, boolean shouldAnimate) {
        itemLayout.setExpandArrowToExpandedState(item.expanded, shouldAnimate);
    }

    @Override
    public void colorCharactersMatching(String filterText) {
        itemLayout.colorCharactersMatching(filterText);
    }
}
