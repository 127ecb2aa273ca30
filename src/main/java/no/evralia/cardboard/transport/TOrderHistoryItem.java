/*
 * Serializable order history entry: permit category, name, time range as strings, boxed price and
 * VAT, notes and payment.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TOrderHistoryItem implements Serializable {

    public TPermitCategory permitCategory;
    public String id;
    public String name;
    public String startTime;
    public String endTime;

    public Double price;
    public Double vat;

    public String description;
    public String note;
    public String aquiredAt;

    public TPayment payment;

}
