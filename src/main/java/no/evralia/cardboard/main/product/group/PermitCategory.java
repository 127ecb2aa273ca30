/*
 * A serializable product category with its display texts, compared by value across all four fields
 * rather than by identity.
 */
package no.evralia.cardboard.main.product.group;

import java.io.Serializable;

public class PermitCategory implements Serializable {
    public String name;
    public PermitCategoryType type;
    public String startActionText;
    public String aquireActionText;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermitCategory that = (PermitCategory) o;

        // Each string field is compared null-safely: two nulls match, a null and a value do not.
        // type is an enum, so == is enough.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (type != that.type) return false;
        if (startActionText != null ? !startActionText.equals(that.startActionText) : that.startActionText != null)
            return false;
        return aquireActionText != null ? aquireActionText.equals(that.aquireActionText) : that.aquireActionText == null;

    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal categories share a hash; a category
        // with every field null hashes to 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (startActionText != null ? startActionText.hashCode() : 0);
        result = 31 * result + (aquireActionText != null ? aquireActionText.hashCode() : 0);
        return result;
    }
}
