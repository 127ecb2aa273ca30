/*
 * A variant with a price, a description, a terms link, an availability and form fields.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TProductVariant implements Serializable {
    public String id;
    public String scope;
    /**
     * Price in cents, which reads 0 when unset.
     */
    public int priceCents;
    public String description;
    public String termsUrl;
    public TProductVariantAvailability availability;
    public TFormField[] formFields;
}
