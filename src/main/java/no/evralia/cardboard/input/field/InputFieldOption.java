package no.evralia.cardboard.input.field;

import java.io.Serializable;

/**
 * One choice of a field: the text shown and the value sent. Serializable, as it is held by
 * InputFieldDefinition.
 */
public class InputFieldOption implements Serializable {
    private final String text;
    private final String value;

    public InputFieldOption(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
