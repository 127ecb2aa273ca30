/*
 * Base card for a product tile that has a title, an icon resource and a click action, keyed by a
 * fixed product type. Only START_PARKING cards pin their icon to the bottom and report themselves
 * as static.
 */
package no.evralia.cardboard.main.home.config.product;

import no.evralia.cardboard.main.home.config.CardViewListConfig;
import no.evralia.cardboard.view.Action;

public class ProductCardConfig extends CardViewListConfig {

    public final ProductType configType;

    public String title;
    public int iconResource;
    public Action clickAction;

    public ProductCardConfig(ProductType configType) {
        this.configType = configType;
    }

    public boolean shouldPinIconToBottom() {
        return configType == ProductType.START_PARKING;
    }

    /**
     * CardViewListDataManager's dynamic clearing skips static cards, so the start-parking tile
     * stays while the other product tiles are removed.
     */
    @Override
    public boolean isStatic() {
        return configType == ProductType.START_PARKING;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o)
            equal = true;
        else if ((o == null) || (getClass() != o.getClass()))
            equal = false;
        else {
            ProductCardConfig that = (ProductCardConfig) o;
            // Only the type is compared: two cards of the same type with different titles or
            // actions are equal, so addItem skips a second card of a type that is already listed.
            equal = (configType == that.configType);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return (configType != null) ? configType.hashCode() : 0;
    }
}
