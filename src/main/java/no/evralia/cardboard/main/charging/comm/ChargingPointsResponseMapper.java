/*
 * Turns the charging-zone list response into ChargingZone domain objects. The public method walks
 * the zones, and private fromTransport overloads, picked by argument type, descend through each
 * zone's operator, charge points and connectors to build the domain tree depth first. Only the
 * top-level response and its zones array are null-checked, while a zone's position, operator and
 * charge point and connector arrays are read directly. Status enums are mapped by constant name.
 */
package no.evralia.cardboard.main.charging.comm;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.main.charging.domain.ChargePoint;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.charging.domain.ConnectorStatus;
import no.evralia.cardboard.main.charging.domain.Operator;
import no.evralia.cardboard.transport.TChargePoint;
import no.evralia.cardboard.transport.TChargingZone;
import no.evralia.cardboard.transport.TChargingZonesResponse;
import no.evralia.cardboard.transport.TConnector;
import no.evralia.cardboard.transport.TConnectorStatus;
import no.evralia.cardboard.transport.TOperator;

public class ChargingPointsResponseMapper {


    /**
     * Returns an empty list rather than null when the response or its zones are missing, and keeps
     * the server's zone order.
     */
    public static List<ChargingZone> fromTransport(TChargingZonesResponse tChargePointListResponse) {
        ArrayList<ChargingZone> chargingZones = new ArrayList<>();

        if (tChargePointListResponse != null && tChargePointListResponse.zones != null) {
            for (TChargingZone tZone : tChargePointListResponse.zones) {
                chargingZones.add(fromTransport(tZone));
            }
        }

        return chargingZones;
    }

    private static ChargingZone fromTransport(TChargingZone tZone) {
        ChargingZone chargingZone = new ChargingZone();
        chargingZone.id = tZone.id;
        chargingZone.name = tZone.name;
        // The nested position is flattened into separate lat and lng fields on the domain object.
        chargingZone.lat = tZone.position.latitude;
        chargingZone.lng = tZone.position.longitude;
        chargingZone.operator = fromTransport(tZone.operator);
        chargingZone.chargePoints = fromTransport(tZone.chargePoints);
        chargingZone.distance = tZone.distance;
        chargingZone.providerId = tZone.providerId;
        return chargingZone;
    }

    private static List<ChargePoint> fromTransport(TChargePoint[] tChargePoints) {
        List<ChargePoint> chargePointList = new ArrayList<>();

        for (TChargePoint tChargePoint : tChargePoints) {
            chargePointList.add(new ChargePoint(tChargePoint.id, fromTransport(tChargePoint.connectors)));
        }

       return chargePointList;
    }

    private static List<Connector> fromTransport(TConnector[] connectors) {
        List<Connector> connectorList = new ArrayList<>();

        for(TConnector tConnector :  connectors) {
            Connector.Builder  connectorBuilder = new Connector.Builder();
            connectorBuilder.setId(tConnector.id);
            connectorBuilder.setType(tConnector.type);
            connectorBuilder.setTariffDefinition(tConnector.tariffDefinition);
            // A null transport status stays null; any other status must match a ConnectorStatus
            // constant name, or Enum.valueOf throws IllegalArgumentException.
            connectorBuilder.setConnectorStatus(fromTransport(tConnector.status));
            connectorList.add(connectorBuilder.build());
        }
        return  connectorList;
    }

    private static ConnectorStatus fromTransport(TConnectorStatus status) {
        return status == null? null : ConnectorStatus.valueOf(status.toString());
    }

    private static Operator fromTransport(TOperator tOperators) {
        // Passes the id, the logo URL and the name to the Operator constructor, in that order.
        return new Operator( tOperators.id, tOperators.logoUrl, tOperators.name);
    }
}
