/*
 * Shop kinds that resolveShopType picks from group and product counts.
 */
package no.evralia.cardboard.main.home.config.product;

public enum ProductShopType {
    GENERIC, PRODUCT_GROUP, PRODUCT_SINGLE;
}
