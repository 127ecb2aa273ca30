/*
 * Serializable request body with a push token plus user and device ids.
 */
package no.evralia.houston.push.transport;

import java.io.Serializable;

public class TPushRegisterRequest implements Serializable {
    public String pushToken;
    public String userId;
    public String deviceId;
}
