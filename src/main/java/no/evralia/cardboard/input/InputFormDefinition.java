package no.evralia.cardboard.input;

import java.io.Serializable;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

/**
 * What InputFormFragment renders: texts around the form, its fields and the price. Serializable so
 * it can be put in a Bundle. Every field may stay unset: the texts are then null, the price 0 (no
 * payment picker) and the field list null (no fields).
 */
public class InputFormDefinition implements Serializable {
    public String descriptionTitle;
    public String description;
    public List<InputFieldDefinition> fieldDefinitions;
    public int priceCents;
    public String submitText;
    public String progressText;
    /**
     * When non-empty, the terms at this URL must be accepted before the form is submitted.
     */
    public String termsUrl;
}
