/*
 * Serializable description of a purchasable product: its name, its description text, its provider
 * id and its list of variants.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;
import java.util.List;

public class PermitProduct implements Serializable {
    public String name;
    public String description;
    public List<ProductVariant> variants;
    public String providerId;
}
