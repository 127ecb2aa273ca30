/*
 * Enumerates the kinds of shop and category a permit product can belong to.
 */
package no.evralia.cardboard.main.product.group;

public enum PermitCategoryType {
    STUDDED_TIRES_TICKET, AUTOPARK, CRAFTSMAN_PERMIT, RESIDENT_PERMIT, COMPANY_PERMIT, PERMIT, PARKING, UNKNOWN, CHARGING, BIKE_PARKING
}
