/*
 * Provider details; extensionPeriodMinutes is primitive and reads 0 when unset.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceProviderInfo implements Serializable {
    public String id;
    public String name;
    public String orgNo;
    public int extensionPeriodMinutes;
}
