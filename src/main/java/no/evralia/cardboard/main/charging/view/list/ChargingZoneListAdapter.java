/*
 * RecyclerView adapter for the charging list, showing zone rows and connector rows from a list of
 * ChargingZoneListItem supplied by the caller. The list reference is held as given and is
 * re-sorted in place with ChargingZoneComparator on every location update, so the caller's list is
 * reordered too. View types map item types to holders. Binding passes the current location, the
 * listener and the filter text to each holder.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.utils.location.LocationProvider;

public class ChargingZoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Values returned by getItemViewType and switched on in onCreateViewHolder.
   */
  public static final int ITEM_TYPE_ZONE = 1;
  public static final int ITEM_TYPE_CONNECTOR = 3;

  private List<ChargingZoneListItem> chargingZoneListItems;
  private Location currentLocation;
  private final ChargingZoneListListener listListener;
  private String filterText;

  public ChargingZoneListAdapter(ChargingZoneListListener listener) {
    this.listListener = listener;
    // Uses the last static location, if there is one. No item list is set yet at this point, so
    // the sort inside updateLocation does nothing and only the location is stored.
    setInitialLocation();
  }

  private void setInitialLocation() {
    Location loc = LocationProvider.getStaticLocation();
    if (loc != null) {
      updateLocation(loc);
    }
  }

  @Override
  public int getItemViewType(int position) {
    int viewType;
    ChargingZoneListItem item = getItemAtPosition(position);
    switch (item.getItemType()) {
      case CHARGING_ZONE:
        viewType = ITEM_TYPE_ZONE;
        break;
      case CONNECTOR:
        viewType = ITEM_TYPE_CONNECTOR;
        break;
      default:
        viewType = -1;
    }

    return viewType;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case ITEM_TYPE_ZONE:
        viewHolder = createFacilityItemViewHolder(parent);
        break;
      case ITEM_TYPE_CONNECTOR:
        viewHolder = createConnectorItemViewHolder(parent);
        break;
    }

    return viewHolder;
  }

  @Override
  public int getItemCount() {
    return chargingZoneListItems != null
            ? chargingZoneListItems.size()
            : 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
    // Every holder created here has to implement ChargingZoneItemViewHolder; any other holder is
    // rejected before binding.
    if (!(viewHolder instanceof ChargingZoneItemViewHolder)) {
      throw new IllegalStateException("ViewHolder must implement FacilityItemViewHolder in this adapter.");
    }

    ChargingZoneListItem chargingZoneListItem = getItemAtPosition(position);
    ChargingZoneItemViewHolder itemViewHolder = (ChargingZoneItemViewHolder) viewHolder;
    // Only zone rows get their arrow set, without animation, from the item's expanded flag, so a
    // recycled row shows the right arrow. The cast relies on zone rows always being created as
    // ChargingZoneViewHolder.
    if (getItemViewType(position) == ITEM_TYPE_ZONE) {
      setInitialExpandState(chargingZoneListItem, (ChargingZoneViewHolder) viewHolder);
    }
    itemViewHolder.bind(currentLocation, chargingZoneListItem, listListener);
    itemViewHolder.colorCharactersMatching(filterText);
  }

  /**
   * ChargingZoneListItem does not override equals, so this finds the same instance and returns -1
   * if that instance is not in the list.
   */
  public int indexOf(ChargingZoneListItem item) {
    return chargingZoneListItems.indexOf(item);
  }

  /**
   * Stores the reference without notifying; callers such as the controller send their own notify
   * calls.
   */
  public void setChargingZoneItems(List<ChargingZoneListItem> chargingZoneListItems) {
    this.chargingZoneListItems = chargingZoneListItems;
  }

  private void sortFacilitiesByLocation(Location location) {
    if (chargingZoneListItems != null) {
      Collections.sort(chargingZoneListItems, new ChargingZoneComparator(location));
    }
  }

  /**
   * Sorting can move any row in the held list, so a full data-set change is sent.
   */
  public void updateLocation(Location location) {
    currentLocation = location;
    sortFacilitiesByLocation(currentLocation);
    notifyDataSetChanged();
  }

  /**
   * Only stored; it takes effect the next time each row is bound.
   */
  public void setFilter(String filterText) {
    this.filterText = filterText;
  }

  private RecyclerView.ViewHolder createFacilityItemViewHolder(ViewGroup parent) {
    return new ChargingZoneViewHolder(new ChargingZoneItemLayout(parent.getContext()));
  }

  private RecyclerView.ViewHolder createConnectorItemViewHolder(ViewGroup parent) {
    return new ConnectorViewHolder(new ConnectorItemLayout(parent.getContext()));
  }

  private ChargingZoneListItem getItemAtPosition(int position) {
    return chargingZoneListItems.get(position);
  }

  private void setInitialExpandState(ChargingZoneListItem item, ChargingZoneViewHolder chargingZoneViewHolder) {
    chargingZoneViewHolder.adjustExpandArrow(item, false);
  }

  public boolean isEmpty() {
    // True when no list has been set as well as when the list is empty.
    return getItemCount() <= 0;
  }
}
