/*
 * Callbacks from list rows, one for zone rows and one for connector rows.
 */
package no.evralia.cardboard.main.charging.view.list;

public interface ChargingZoneListListener {

  void onFacilityItemClicked(ChargingZoneListItem item);

  void onConnectorItemClicked(ChargingZoneListItem item);
}
