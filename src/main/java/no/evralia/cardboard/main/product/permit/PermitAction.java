/*
 * Serializable action offered on a permit, a type plus a name, with equality over both fields.
 */
package no.evralia.cardboard.main.product.permit;

import java.io.Serializable;

public class PermitAction implements Serializable {

    public PermitActionType type;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermitAction that = (PermitAction) o;

        // Types are enum constants, so an identity check is enough; a null name matches only
        // another null name.
        if (type != that.type) return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier, counting null as 0, so it stays
        // consistent with equals.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
