/*
 * Represents the product-shop card built from a permit shop. Its type is always PRODUCT_SHOP, and
 * it exposes the shop's product groups. Equality and hash code use the shop instead of the
 * inherited type comparison, so two shop cards are the same entry only when their shops are equal.
 */
package no.evralia.cardboard.main.home.config;

import java.util.List;

import no.evralia.cardboard.main.home.config.product.ProductCardConfig;
import no.evralia.cardboard.main.home.config.product.ProductType;
import no.evralia.cardboard.main.product.group.PermitProductGroup;
import no.evralia.cardboard.main.product.group.PermitShop;

public class ShopCardConfig extends ProductCardConfig{

    private final PermitShop permitShop;
    public List<PermitProductGroup> productGroups;

    public ShopCardConfig(PermitShop permitShop) {
        super(ProductType.PRODUCT_SHOP);
        this.permitShop = permitShop;
        // The field refers to the shop's own list object, not a copy. A null permitShop throws
        // NullPointerException here.
        this.productGroups = permitShop.productGroups;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o)
            equal = true;
        else if ((o == null) || (getClass() != o.getClass()))
            equal = false;
        else {
            ShopCardConfig that = (ShopCardConfig) o;
            // The getClass check means a ShopCardConfig never equals a plain ProductCardConfig,
            // even though both carry the PRODUCT_SHOP type.
            equal = (permitShop != null) ? (permitShop.equals(that.permitShop)) : (that.permitShop == null);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return (permitShop != null) ? permitShop.hashCode() : 0;
    }
}
