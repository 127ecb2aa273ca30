/*
 * Keeps the full item list and a filtered list for the adapter, and edits the filtered list as
 * zones are expanded, collapsed or filtered. createItems has to run first, because it builds both
 * lists that the other methods read. The adapter is given the filteredItems object itself, which
 * is edited in place and followed by matching notify calls. With a filter set, matching zones are
 * listed with their matching connector rows already inserted after them.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;

public class ChargingZoneListItemController {

  private ChargingZoneListAdapter adapter;

  /**
   * Holds one zone row per zone; connector rows live only in filteredItems.
   */
  private List<ChargingZoneListItem> items;
  private List<ChargingZoneListItem> filteredItems;
  private String filterText;

  public ChargingZoneListItemController(ChargingZoneListAdapter adapter) {
    this.adapter = adapter;
  }

  public void createItems(List<ChargingZone> chargingZoneList) {
    items = new ArrayList<>();
    for (ChargingZone chargingZone : chargingZoneList) {
      items.add(new ChargingZoneListItem(chargingZone, ChargingZoneListItem.ItemType.CHARGING_ZONE));
    }
    // A separate copy, so clearing and adding on filteredItems leaves items alone. applyFilter
    // then rebuilds it with the last filter, which is null until setFilter is called.
    filteredItems = new ArrayList<>(items);
    applyFilter(filterText);
  }

  public List<ChargingZoneListItem> getItems() {
    return filteredItems;
  }

  public void parentClicked(ChargingZoneListItem item) {
    // The position comes from the adapter's list, which is this same filteredItems object once
    // setChargingZoneItems has been called with it.
    int position = adapter.indexOf(item);
    if (item.expanded) {
      collapseItem(item, position);
    } else {
      expandItem(item, position);
    }
  }

  private void expandItem(ChargingZoneListItem item, int position) {
    List<ChargingZoneListItem> children = createChildItemsFromParent(item);
    List<ChargingZoneListItem> childrenFiltered = new ArrayList<>();
    for (ChargingZoneListItem childItem : children) {
      // A connector row is kept if its connector matches or the whole zone matches, so a zone that
      // matches as a whole shows all its connectors.
      if ((childItem.connector != null && childItem.connector.matchesFilter(filterText))
              || item.chargingZone.matchesFilter(filterText))

      {
        childrenFiltered.add(childItem);
      }
    }
    // Children go straight after the parent. For example, a parent at 3 with 2 kept children puts
    // them at 4 and 5, and the parent is then redrawn.
    filteredItems.addAll(position + 1, childrenFiltered);
    adapter.setChargingZoneItems(filteredItems);
    adapter.notifyItemRangeInserted(position + 1, childrenFiltered.size());
    adapter.notifyItemChanged(position);
  }

  private void collapseItem(ChargingZoneListItem item, int position) {
    adapter.notifyItemChanged(position);
    collapseChildren(item, position);
  }

  public static List<ChargingZoneListItem> createChildItemsFromParent(ChargingZoneListItem item) {
    List<ChargingZoneListItem> childItems = new ArrayList<>();
    if (item.chargingZone.hasConnectors()) {
      for (Connector connector : item.chargingZone.getConnectors()) {
        ChargingZoneListItem connectorItem = new ChargingZoneListItem(item.chargingZone, connector);
        childItems.add(connectorItem);
      }
      // The parent is marked expanded only when it has connectors; otherwise it stays collapsed
      // and the list comes back empty.
      item.expanded = true;
    }
    return childItems;
  }

  private void collapseChildren(ChargingZoneListItem item, int position) {
    List<ChargingZoneListItem> children = findChildren(item, position);
    for (ChargingZoneListItem removeItem : children) {
      filteredItems.remove(removeItem);
    }
    item.expanded = false;
    adapter.setChargingZoneItems(filteredItems);
    // Reports the removed rows as one run straight after the parent, sized by the number of
    // children found.
    adapter.notifyItemRangeRemoved(position + 1, children.size());
  }

  private List<ChargingZoneListItem> findChildren(ChargingZoneListItem item, int position) {
    List<ChargingZoneListItem> children = new ArrayList<>();
    // Scans from the parent's position to the end for connector rows whose zone id equals the
    // parent's, so ids must tell zone groups apart.
    for (int i = position; i < filteredItems.size(); i++) {
      ChargingZoneListItem candidate = filteredItems.get(i);
      if (isChildInGroup(candidate, item.chargingZone.id)) {
        children.add(candidate);
      }
    }
    return children;
  }

  private boolean isChildInGroup(ChargingZoneListItem item, String id) {
    return item.isConnectorItem()
            && item.chargingZone.id.equals(id);

  }

  /**
   * With an empty filter every zone is collapsed. With a filter, every matching zone that can
   * expand is expanded with its matching connectors. The whole list is then refreshed.
   */
  public void setFilter(String input) {
    this.filterText = input;
    applyFilter(filterText);
    adapter.setChargingZoneItems(filteredItems);
    adapter.notifyDataSetChanged();
  }

  private void applyFilter(String filterText) {
    filteredItems.clear();
    for (ChargingZoneListItem item : items) {
      if (!hasFilter()) {
        item.expanded = false;
        filteredItems.add(item);
      } else if (item.matchesFilter(filterText)) {
        filteredItems.add(item);
        if (item.canExpand()) {
          List<ChargingZoneListItem> childItems = createChildItemsFromParent(item);
          if (childItems != null) {
            for (ChargingZoneListItem childItem : childItems) {
              if ((childItem.connector != null && childItem.connector.matchesFilter(filterText))
                      || item.chargingZone.matchesFilter(filterText)) {
                filteredItems.add(childItem);
              }
            }
          }
        }
      }
    }
  }

  private boolean hasFilter() {
    return !TextUtils.isEmpty(filterText);
  }

  /**
   * False until createItems has run.
   */
  public boolean itemsWasCreated() {
    return items != null;
  }
}
