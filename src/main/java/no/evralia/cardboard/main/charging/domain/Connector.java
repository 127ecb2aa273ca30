/*
 * Describes one charging connector with a final id, type, tariff and status. It also has mutable
 * fields for its zone, facility and provider, which callers attach after construction. ChargePoint
 * reads its functional state and filter matching, and the nested Builder offers construction
 * through setters.
 */
package no.evralia.cardboard.main.charging.domain;

import android.text.TextUtils;

import java.io.Serializable;

import no.evralia.cardboard.main.parking.zone.list.MatchMarker;

public class Connector implements Serializable {

  public final String id;
  public final String type;
  public final String tariffDefinition;
  public final ConnectorStatus connectorStatus;

  /**
   * Not set by the constructor or the Builder; these stay null until assigned directly.
   */
  public String chargingZoneId;
  public String facilityName;
  public String providerId;

  public Connector(String id, String type, String tariffDefinition, ConnectorStatus connectorStatus) {
    this.id = id;
    this.type = type;
    this.tariffDefinition = tariffDefinition;
    this.connectorStatus = connectorStatus;
  }

  /**
   * AVAILABLE, OCCUPIED and RESERVED count as functional and every other status does not. A null
   * status makes the enum switch throw NullPointerException.
   */
  public boolean isFunctional() {
    boolean functional;
    switch (connectorStatus) {
      case AVAILABLE:
      case OCCUPIED:
      case RESERVED:
        functional = true;
        break;
      default:
        functional = false;
        break;
    }
    return functional;
  }

  /**
   * String conversion yields the id alone.
   */
  @Override
  public String toString() {
    return id;
  }

  /**
   * Matches on the connector id; a null or empty filter matches every connector.
   */
  public boolean matchesFilter(String filter) {
    return TextUtils.isEmpty(filter) || MatchMarker.textMatchesFilter(id, filter);
  }

  public static class Builder {
    private String id;
    private String type;
    private String tariffDefinition;
    private ConnectorStatus connectorStatus;

    public void setId(String id) {
      this.id = id;
    }

    public void setType(String type) {
      this.type = type;
    }

    public void setTariffDefinition(String tariffDefinition) {
      this.tariffDefinition = tariffDefinition;
    }

    public void setConnectorStatus(ConnectorStatus connectorStatus) {
      this.connectorStatus = connectorStatus;
    }

    /**
     * Unset fields are passed on as null, with no checks.
     */
    public Connector build() {
      return new Connector(this.id, this.type, this.tariffDefinition, this.connectorStatus);
    }
  }
}
