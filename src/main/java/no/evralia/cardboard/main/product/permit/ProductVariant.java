/*
 * Serializable variant of a product, carrying its price in cents, stock state, terms link and the
 * input field definitions to fill in. Identity depends only on the final id, so equality and
 * hashing stay stable while the other fields change.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

public class ProductVariant implements Serializable {
    public final String id;
    public String scope;
    public int priceCents;
    public String description;
    public String termsUrl;
    public Integer availability;
    public boolean inStock;
    public List<InputFieldDefinition> inputFieldDefinitions;

    public ProductVariant(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductVariant that = (ProductVariant) o;

        // Only id is compared, so two variants with the same id but different prices or stock
        // count as equal. Two variants with null ids are also equal.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
