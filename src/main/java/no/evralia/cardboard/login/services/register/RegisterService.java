/*
 * Holds a parking service id together with its input field definitions, and reports whether any of
 * those definitions is marked required.
 */
package no.evralia.cardboard.login.services.register;

import java.util.List;

import no.evralia.cardboard.input.field.InputFieldDefinition;

public class RegisterService {
    public String parkingServiceId;
    public List<InputFieldDefinition> inputFieldDefinitions;

    public RegisterService() {
    }

    /**
     * Returns true as soon as one definition is required; a null list, an empty list or one with
     * no required entry yields false.
     */
    public boolean hasRequiredFields() {
        if (inputFieldDefinitions != null) {
            boolean result = false;
            for (InputFieldDefinition def : inputFieldDefinitions) {
                if (def.required) {
                    result = true;
                    break;
                }
            }
            return result;
        } else {
            return false;
        }
    }
}
