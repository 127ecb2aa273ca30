/*
 * Plain holder for a receipt's title and message text.
 */
package no.evralia.cardboard.main.product.permit;

public class PermitReceipt {
    public String permitReceiptTitle;
    public String permitReceiptMessage;
}
