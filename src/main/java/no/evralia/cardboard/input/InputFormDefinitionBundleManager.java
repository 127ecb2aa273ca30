/*
 * Puts an InputFormDefinition into an Android Bundle under one fixed key and reads it back.
 */
package no.evralia.cardboard.input;

import android.os.Bundle;

public class InputFormDefinitionBundleManager {
    private static final String EXTRA_INPUT_FORM_DEFINITION = "EXTRA_INPUT_FORM_DEFINITION";

    public static Bundle createBundle(InputFormDefinition inputFormDefinition) {
        Bundle bundle = new Bundle();
        // A null definition yields an empty bundle, which extraction then reports as null.
        if (inputFormDefinition != null) {
            bundle.putSerializable(EXTRA_INPUT_FORM_DEFINITION, inputFormDefinition);
        }
        return bundle;
    }

    public static InputFormDefinition extractInputFormDefinition(Bundle bundle) {
        // A null bundle or a missing key gives null instead of failing.
        if (bundle != null && bundle.containsKey(EXTRA_INPUT_FORM_DEFINITION)) {
            return ((InputFormDefinition) bundle.getSerializable(EXTRA_INPUT_FORM_DEFINITION));
        } else {
            return null;
        }
    }
}
