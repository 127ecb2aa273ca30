/*
 * Service definition for a form, with a title, a description and form fields.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceFeedback implements Serializable {
    public String title;
    public String description;
    public TFormField[] fields;
}
