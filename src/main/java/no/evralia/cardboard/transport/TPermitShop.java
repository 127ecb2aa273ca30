/*
 * A shop with its category type, a start action label and its product groups.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitShop implements Serializable {
    public TPermitCategoryType shopType;
    public String startActionText;
    public TPermitProductGroup[] productGroups;
}
