package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPayment implements Serializable {
    public String type;
    /**
     * Kept as a string and parsed by the caller.
     */
    public String paidAt;
}
