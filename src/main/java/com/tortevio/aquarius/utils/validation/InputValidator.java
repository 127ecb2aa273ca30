package com.tortevio.aquarius.utils.validation;

import android.widget.EditText;

/**
 * Checks user input, either as typed in an EditText or as a plain string.
 */
public interface InputValidator {

    boolean isValid(EditText input);

    boolean isValid(String input);

    /**
     * Checks each item of a comma separated input on its own.
     */
    boolean commaSeparatedInputValid(EditText input);

    boolean commaSeparatedInputValid(String input);
}
