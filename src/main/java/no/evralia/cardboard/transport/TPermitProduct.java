/*
 * A product from one provider, with a name, a description and its variants.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitProduct implements Serializable {
    public String providerId;
    public String name;
    public String description;
    public TProductVariant[] variants;
}
