/*
 * One shop of a given type, holding its product groups and start-action text.
 */
package no.evralia.cardboard.main.product.group;

import java.util.List;

public class PermitShop {
    public PermitCategoryType shopType;
    public String startActionText;
    public List<PermitProductGroup> productGroups;
}
