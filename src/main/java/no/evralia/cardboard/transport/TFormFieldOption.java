/*
 * An option pairing a text with a value string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TFormFieldOption implements Serializable {
    public String text;
    public String value;
}
