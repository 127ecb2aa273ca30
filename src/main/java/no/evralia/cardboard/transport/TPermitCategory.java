/*
 * A permit category with a name, a category type and two action label strings.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitCategory implements Serializable {
    public String name;
    public TPermitCategoryType type;
    public String startActionText;
    public String aquireActionText;
}
