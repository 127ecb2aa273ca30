/*
 * Groups a charge point id with its connectors and answers count and filter questions by scanning
 * that list in order. ChargingZone adds these results up across its charge points.
 */
package no.evralia.cardboard.main.charging.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargePoint implements Serializable {

  public final String id;
  public final List<Connector> connectors;

  public ChargePoint(String id, List<Connector> connectors) {
    this.id = id;
    this.connectors = connectors;
  }

  public int getFunctionalConnectorCount() {
    int count = 0;
    for (Connector connector : connectors) {
      if (connector.isFunctional()) {
        count++;
      }
    }

    return count;
  }

  /**
   * Compares enum values by identity, so it counts connectors with exactly this status, whether
   * functional or not.
   */
  public int getConnectorCount(ConnectorStatus connectorStatus) {
    int count = 0;
    for (Connector connector : connectors) {
      if (connectorStatus == connector.connectorStatus) {
        count++;
      }
    }

    return count;
  }

  /**
   * Returns true as soon as one connector matches. An empty filter matches every connector, yet a
   * point with no connectors still returns false.
   */
  public boolean matchesFilter(String filter) {
    boolean match = false;
    for (Connector connector : connectors) {
      if (connector.matchesFilter(filter)) {
        match = true;
        break;
      }
    }

    return match;
  }

  /**
   * Builds a new list, leaving connectors untouched, of connectors that are both functional and
   * match the filter.
   */
  public List<Connector> getFunctionalConnectorsMatching(String filterText) {
    List<Connector> filteredConnectors = new ArrayList<>();
    for (Connector connector : connectors) {
      if (connector.isFunctional() && connector.matchesFilter(filterText)) {
        filteredConnectors.add(connector);
      }
    }
    return filteredConnectors;
  }
}
