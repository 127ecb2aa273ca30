/*
 * Product tile kinds; START_PARKING marks a card static and icon-pinned.
 */
package no.evralia.cardboard.main.home.config.product;

public enum ProductType {

    START_PARKING,
    START_CHARGING,
    FIND_PARKING,
    PRODUCT_SHOP
}
