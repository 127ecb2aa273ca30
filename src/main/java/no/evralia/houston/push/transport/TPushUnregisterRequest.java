/*
 * Serializable request body holding only the user and device ids.
 */
package no.evralia.houston.push.transport;

import java.io.Serializable;

public class TPushUnregisterRequest implements Serializable {
    public String userId;
    public String deviceId;
}
