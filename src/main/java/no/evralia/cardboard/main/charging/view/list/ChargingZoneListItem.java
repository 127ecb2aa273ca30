/*
 * One row of the charging list: either a zone row, or a connector row that also keeps its zone.
 * The controller changes the mutable expanded flag as it inserts or removes a zone's connector
 * rows. Filter matching accepts an empty filter, a matching zone name, or charge points that the
 * zone reports as matching and that hold at least one connector.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargePoint;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.parking.zone.list.MatchMarker;

public class ChargingZoneListItem {

    public enum ItemType {
        CHARGING_ZONE,
        CONNECTOR
    }

    private final ItemType itemType;
    public final ChargingZone chargingZone;
    /**
     * Null for rows made by the first constructor.
     */
    public final Connector connector;
    public boolean expanded;

    /**
     * Leaves connector null whatever itemType is passed; the controller passes CHARGING_ZONE here.
     */
    public ChargingZoneListItem(ChargingZone chargingZone, ItemType itemType) {
        this.itemType = itemType;
        this.chargingZone = chargingZone;
        this.connector = null;
    }

    public ChargingZoneListItem(ChargingZone chargingZone, Connector connector) {
        this.itemType = ItemType.CONNECTOR;
        this.chargingZone = chargingZone;
        this.connector = connector;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public boolean isChargingZoneItem() {
        return itemType == ItemType.CHARGING_ZONE;
    }

    public boolean isConnectorItem() {
        return itemType == ItemType.CONNECTOR;
    }

    public boolean matchesFilter(String filterText) {
        return TextUtils.isEmpty(filterText)
                || matchesChargingZone(filterText)
                || matchesChargePoints(filterText);
    }

    private boolean matchesChargingZone(String filterText) {
        return !TextUtils.isEmpty(chargingZone.name) && MatchMarker.textMatchesFilter(chargingZone.name, filterText);
    }

    private boolean matchesChargePoints(String filterText) {
        // Passes filterText on to the zone. A match counts only if the returned charge points
        // together hold at least one connector, so matching charge points that have no connectors
        // do not count.
        List<ChargePoint> chargePoints = chargingZone.getFilteredChargePointsMatching(filterText);
        List<Connector> matchingConnectors = extractConnectors(chargePoints);
        return !matchingConnectors.isEmpty();
    }

    private List<Connector> extractConnectors(List<ChargePoint> chargePoints) {
        ArrayList<Connector> connectors = new ArrayList<>();
        for(ChargePoint chargePoint : chargePoints) {
            connectors.addAll(chargePoint.connectors);
        }
        return connectors;
    }

    /**
     * True only for zone rows whose zone reports connectors.
     */
    public boolean canExpand() {
        return isChargingZoneItem() && chargingZone.hasConnectors();
    }

}
