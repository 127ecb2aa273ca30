/*
 * Creates the start-parking, find-parking and product-shop cards from string and drawable
 * resources plus a click action supplied by the caller. It also classifies a list of permit
 * product groups into a shop type. Each create method returns a new instance, and cards of the
 * same type compare equal regardless of their title or action.
 */
package no.evralia.cardboard.main.home.config.product;

import android.content.Context;

import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.product.group.PermitProductGroup;
import no.evralia.cardboard.view.Action;

public class ProductConfigFactory {

    private final Context context;

    public ProductConfigFactory(Context context) {
        this.context = context;
    }

    public ProductCardConfig createStartParking(Action clickAction) {
        // START_PARKING makes this card static and icon-pinned, so it survives
        // clearDynamicContent.
        ProductCardConfig cardConfig = new ProductCardConfig(ProductType.START_PARKING);
        cardConfig.title = context.getString(R.string.parking_service_start_parking_title);
        cardConfig.iconResource = R.drawable.ic_product_parking_brand;
        cardConfig.clickAction = clickAction;
        return cardConfig;
    }

    public ProductCardConfig createFindParkingFacility(Action clickAction) {
        ProductCardConfig cardConfig = new ProductCardConfig(ProductType.FIND_PARKING);
        cardConfig.title = context.getString(R.string.find_parking_title);
        cardConfig.iconResource = R.drawable.ic_parking_facility;
        cardConfig.clickAction = clickAction;
        return cardConfig;
    }

    public ProductCardConfig createProductShop(Action clickAction) {
        // This plain card has type PRODUCT_SHOP like a ShopCardConfig, but the two never compare
        // equal because their classes differ.
        ProductCardConfig cardConfig = new ProductCardConfig(ProductType.PRODUCT_SHOP);
        cardConfig.title = context.getString(R.string.product_shop_title);
        cardConfig.iconResource = R.drawable.ic_product_permit_brand;
        cardConfig.clickAction = clickAction;
        return cardConfig;
    }

    /**
     * A null or empty list gives null, and more than one group gives GENERIC whatever the groups
     * contain. With exactly one group, one product gives PRODUCT_SINGLE, two or more give
     * PRODUCT_GROUP, and null or empty products give null. Example: a single group with three
     * products yields PRODUCT_GROUP.
     */
    public ProductShopType resolveShopType(List<PermitProductGroup> permitProductGroups){
        ProductShopType shopType = null;

        if(permitProductGroups != null && !permitProductGroups.isEmpty()){
            if(permitProductGroups.size() == 1){
                // The lone group must be non-null, because its products field is read directly.
                PermitProductGroup permitProductGroup = permitProductGroups.get(0);
                if(permitProductGroup.products != null && !permitProductGroup.products.isEmpty()){
                    shopType = (permitProductGroup.products.size() == 1) ? ProductShopType.PRODUCT_SINGLE : ProductShopType.PRODUCT_GROUP;
                }
            } else {
                shopType = ProductShopType.GENERIC;
            }
        }

        return shopType;
    }
}
