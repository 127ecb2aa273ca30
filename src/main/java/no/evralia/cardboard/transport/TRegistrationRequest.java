/*
 * Request pairing a parking service id with form field values.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TRegistrationRequest implements Serializable {
    public String parkingServiceId;
    public TFormFieldValue[] fields;
}
