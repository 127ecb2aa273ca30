/*
 * Serializable record of how an order was paid and when.
 */
package no.evralia.cardboard.main.history;

import java.io.Serializable;
import java.util.Date;

public class Payment implements Serializable {
    public String displayType;
    public Date paidDate;
}
