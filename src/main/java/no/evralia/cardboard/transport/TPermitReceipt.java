/*
 * A receipt text given as a title string and a message string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitReceipt implements Serializable {
    public String title;
    public String message;
}
