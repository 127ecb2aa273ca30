/*
 * Describes one form input field: its kind, hint, name, current value, choice options, info link,
 * required and editable flags, usage category and optional date bounds. It is Serializable so that
 * it can be stored or passed as a whole.
 */
package no.evralia.cardboard.input.field;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputFieldUsageCategory;

public class InputFieldDefinition implements Serializable {
    public InputFieldType inputFieldType;
    public String inputHint;

    public String fieldName;
    public String fieldValue;

    public List<InputFieldOption> inputFieldOptions;

    public String infoUrl;

    public boolean required;
    public boolean editable;

    public InputFieldUsageCategory inputFieldUsageCategory;

    public Date minimum;
    public Date maximum;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InputFieldDefinition that = (InputFieldDefinition) o;

        // Equality compares only the type, hint, name, value, required flag and editable flag.
        // Options, info URL, usage category and date bounds are ignored, so definitions that
        // differ only there count as equal.
        return required == that.required
                && editable == that.editable
                && (inputHint != null ? inputHint.equals(that.inputHint) : that.inputHint == null)
                && inputFieldType == that.inputFieldType
                && (fieldName != null ? fieldName.equals(that.fieldName) : that.fieldName == null)
                && (fieldValue != null ? fieldValue.equals(that.fieldValue) : that.fieldValue == null);
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals with the 31 multiplier, counting null as 0 and
        // true as 1, so equal definitions hash alike.
        int result = inputHint != null ? inputHint.hashCode() : 0;
        result = 31 * result + (inputFieldType != null ? inputFieldType.hashCode() : 0);
        result = 31 * result + (fieldName != null ? fieldName.hashCode() : 0);
        result = 31 * result + (fieldValue != null ? fieldValue.hashCode() : 0);
        result = 31 * result + (required ? 1 : 0);
        result = 31 * result + (editable ? 1 : 0);
        return result;
    }
}
