/*
 * Serializable permit with validity strings, category data, offered actions, an optional
 * subscription, form fields and a warning message.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermit implements Serializable {

	public String id;
	public String name;
	public String validFrom;
	public String expiresAt;

	public String scope;
	public String categoryName;
    public TPermitCategory category;

    /**
     * C-style array declaration, the same type as TPermitAction[].
     */
    public TPermitAction actions[];
    public TSubscription subscription;
	public TFormField[] formFields;

	public String warningMessage;
	public TPermitCategoryType categoryType;

}
