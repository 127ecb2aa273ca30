package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Card payment service definition. The client only checks for its presence.
 */
public class TClientServiceCCPay implements Serializable {
}
