/*
 * Request carrying the filled-in form values as name and value pairs.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TFeedbackRequest implements Serializable {
    public TFormFieldValue[] fields;
}
