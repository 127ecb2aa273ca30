/*
 * Models a charging location whose public fields are filled in from outside. It derives connector
 * lists, counts, a map Location and filtered views by walking chargePoints and delegating to
 * ChargePoint and Connector. Every aggregate is recomputed on each call, and chargePoints must be
 * non-null before any of them is used.
 */
package no.evralia.cardboard.main.charging.domain;

import android.location.Location;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.parking.zone.list.MatchMarker;

public class ChargingZone implements Serializable {

  public String id;
  public String name;
  public Operator operator;
  public Double lat;
  public Double lng;
  public Double distance;
  public String providerId;
  public List<ChargePoint> chargePoints;

  /**
   * Flattens the connectors of all charge points into a new list, in charge point order.
   */
  public List<Connector> getConnectors() {
    List<Connector> connectors = new ArrayList<>();
    for (ChargePoint chargePoint : chargePoints) {
      connectors.addAll(chargePoint.connectors);
    }
    return connectors;
  }

  public boolean hasFunctionalConnectors() {
    return getTotalFunctionalConnectorCount() > 0;
  }

  public int getTotalFunctionalConnectorCount() {
    return getTotalFunctionalConnectorCount(null);
  }

  public String getTitle() {
    return name;
  }

  public boolean hasConnectors() {
    return !getConnectors().isEmpty();
  }

  public boolean hasLocation() {
    return getLocation() != null;
  }

  /**
   * With null it counts functional connectors. With a status it counts connectors of exactly that
   * status, so a non-functional status is counted too.
   */
  public int getTotalFunctionalConnectorCount(ConnectorStatus connectorStatus) {
    int count = 0;
    for (ChargePoint chargePoint : chargePoints) {
      if (connectorStatus != null) {
        count += chargePoint.getConnectorCount(connectorStatus);
      } else {
        count += chargePoint.getFunctionalConnectorCount();
      }
    }

    return count;
  }

  /**
   * Returns null unless both coordinates are present; otherwise it builds a new Location on each
   * call, with this class name as provider.
   */
  public Location getLocation() {
    Location location = null;
    if (lat != null && lng != null) {
      location = new Location(ChargingZone.class.getName());
      location.setLatitude(lat);
      location.setLongitude(lng);
    }
    return location;
  }

  /**
   * A point is kept if any of its connectors matches, but the copy holds only functional matching
   * connectors. So a point whose only match is non-functional comes back with an empty connector
   * list.
   */
  public List<ChargePoint> getFilteredChargePointsMatching(String filterText) {
    List<ChargePoint> filteredChargePoints = new ArrayList<>();
    for (ChargePoint chargePoint : chargePoints) {
      if (chargePoint.matchesFilter(filterText)) {
        ChargePoint filtered = new ChargePoint(
            chargePoint.id,
            chargePoint.getFunctionalConnectorsMatching(filterText));
        filteredChargePoints.add(filtered);
      }
    }
    return filteredChargePoints;
  }

  /**
   * A null or empty filter matches every zone; otherwise the zone name is tested with MatchMarker.
   */
  public boolean matchesFilter(String filter) {
    return TextUtils.isEmpty(filter) || MatchMarker.textMatchesFilter(name, filter);
  }

}
