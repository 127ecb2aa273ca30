/*
 * Pairs one category with its products; Serializable so ProductGroupSelectActivity can pass lists
 * of groups as an Intent extra.
 */
package no.evralia.cardboard.main.product.group;

import java.io.Serializable;
import java.util.List;

import no.evralia.cardboard.main.product.permit.PermitProduct;

public class PermitProductGroup implements Serializable {
    public PermitCategory category;
    public List<PermitProduct> products;
}
