/*
 * Kinds of client service. The service classes here pass one of these to the ClientService
 * constructor to tag themselves.
 */
package no.evralia.cardboard.login.services.client;

public enum ClientServiceType {
    TERMS,
    PAY,
    CC_PAY,
    CHARGE,
    FEATURE,
    FACILITIES,
    REALTIME_FACILITIES,
    ZONES,
    PRODUCTS,
    SETTINGS,
    PROVIDER,
    PROVIDERS,
    FEEDBACK,
    CUSTOM_MENU
}
