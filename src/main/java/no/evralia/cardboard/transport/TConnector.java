/*
 * A connector with id, type, tariff definition and status, each of which may be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TConnector implements Serializable {
    public String id;
    public String type;
    public String tariffDefinition;
    public TConnectorStatus status;
}
