/*
 * A filled-in form field, given as a name string and a value string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TFormFieldValue implements Serializable {
    public String name;
    public String value;
}
