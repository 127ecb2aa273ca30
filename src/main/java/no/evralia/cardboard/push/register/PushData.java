/*
 * Plain holder of the sender, user and device IDs that the push requests share.
 */
package no.evralia.cardboard.push.register;

public class PushData {
    public String gcmSenderId;
    public String userId;
    public String deviceId;
}
