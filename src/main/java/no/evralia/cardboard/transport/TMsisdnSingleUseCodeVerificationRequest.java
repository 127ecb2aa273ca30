/*
 * Request pairing a phone number with a single-use code to verify.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TMsisdnSingleUseCodeVerificationRequest implements Serializable {
    public String phoneNumber;
    public String code;
}
