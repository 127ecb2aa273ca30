/*
 * The kinds of action a permit can offer, as held in PermitAction.type.
 */
package no.evralia.cardboard.main.product.permit;

public enum PermitActionType {
    EDIT,
    CANCEL,
    DELETE,
    UNLOCK
}
