/*
 * Request applying an action type to one permit, together with form values.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitUpdateRequest implements Serializable {
    public String permitId;
    public TPermitActionType action;
    public TFormFieldValue[] formData;
}
