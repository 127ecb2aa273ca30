/*
 * Plain holder pairing a Permit with its PermitReceipt, with no behavior.
 */
package no.evralia.cardboard.main.product.permit;

public class AquiredPermit {
    public Permit permit;
    public PermitReceipt permitReceipt;

}
