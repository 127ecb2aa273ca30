package no.evralia.cardboard.main.charging.view.list;

import android.location.Location;

/**
 * Implemented by every view holder of ChargingZoneListAdapter, so zone rows and connector rows are
 * bound and highlighted the same way.
 */
public interface ChargingZoneItemViewHolder {
    void bind(Location currentLocation, ChargingZoneListItem item, ChargingZoneListListener clickListener);

    void colorCharactersMatching(String filterText);
}
