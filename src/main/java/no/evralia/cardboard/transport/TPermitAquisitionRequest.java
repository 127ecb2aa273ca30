/*
 * Request pairing a product variant and a payment option, both by id, with form values.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitAquisitionRequest implements Serializable {
    public String productVariantId;
    public String paymentOptionId;
    public TFormFieldValue[] formData;
}
