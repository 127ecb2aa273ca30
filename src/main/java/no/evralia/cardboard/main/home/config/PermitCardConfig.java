/*
 * Wraps a permit and its action listener as one card entry. Equality and hash code depend only on
 * the permit, so the listener plays no part in whether two entries count as the same card.
 */
package no.evralia.cardboard.main.home.config;

import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitActionListener;

public class PermitCardConfig extends CardViewListConfig {

    public PermitActionListener actionListener;

    public Permit permit;

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o)
            equal = true;
        else if ((o == null) || (getClass() != o.getClass()))
            equal = false;
        else {
            PermitCardConfig that = (PermitCardConfig) o;
            // Two configs with null permits are equal. Because the listener is ignored, a new
            // config for an already listed permit is found by the list's contains and indexOf
            // checks.
            equal = (permit != null) ? (permit.equals(that.permit)) : (that.permit == null);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return (permit != null) ? permit.hashCode() : 0;
    }
}
