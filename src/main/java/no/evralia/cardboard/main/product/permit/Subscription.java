/*
 * Serializable holder for a subscription's expiry date, which stays null until assigned.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;
import java.util.Date;

public class Subscription implements Serializable {
    public Date expiresAt;
}
