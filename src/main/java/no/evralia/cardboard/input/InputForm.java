/*
 * Holds submitted form values as a name-to-value map, filled through InputFormBuilder.
 */
package no.evralia.cardboard.input;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InputForm implements Serializable {

    private final Map<String, String> formFields;

    private InputForm(Map<String, String> formFields) {
        this.formFields = formFields;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }

    public static class InputFormBuilder {
        private final Map<String, String> formFields;

        public InputFormBuilder() {
            formFields = new HashMap<>();
        }

        public InputFormBuilder addField(String name, String value) {
            // Empty or null values are stored as null, and a repeated name overwrites the earlier
            // value.
            formFields.put(name, TextUtils.isEmpty(value) ? null : value);
            return this;
        }

        public InputForm build() {
            // The form keeps the builder's own map, so fields added after build also show up in
            // it.
            return new InputForm(formFields);
        }
    }
}
