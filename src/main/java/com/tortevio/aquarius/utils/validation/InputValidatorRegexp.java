/*
 * Validates text against a regular expression, either as a whole or as comma-separated items; the
 * EditText overloads read the view's text and defer to the string checks.
 */
package com.tortevio.aquarius.utils.validation;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * A regexp driven input validator
 */
public class InputValidatorRegexp implements InputValidator {

    private final Pattern pattern;

    /**
     * A null or empty expression leaves the pattern null, which makes every single-value check
     * pass.
     */
    public InputValidatorRegexp(final String validatorRegexp) {
        if (TextUtils.isEmpty(validatorRegexp)) {
            pattern = null;
        }
        else {
            pattern = Pattern.compile(validatorRegexp);
        }
    }

    @Override
    public boolean isValid(final EditText input) {
        if (input == null) {
            return false;
        }
        String value = input.getText().toString();
        return isValid(value);
    }

    @Override
    public boolean isValid(final String input) {
        // With a pattern, input must be non-empty and match in full, so a digits-only pattern
        // rejects "12a".
        return pattern == null || (!TextUtils.isEmpty(input) && pattern.matcher(input).matches());
    }

    @Override
    public boolean commaSeparatedInputValid(final EditText input) {
        if (input == null) {
            return false;
        }
        String value = input.getText().toString();
        return commaSeparatedInputValid(value);
    }

    @Override
    public boolean commaSeparatedInputValid(final String input) {
        String[] values = input.split(",");
        for (String v : values) {
            v = v.trim();
            // Blank items are skipped, so "a, ,b" checks only a and b, and empty input returns
            // true.
            if (!TextUtils.isEmpty(v) && !isValid(v)) {
                return false;
            }
        }
        return true;
    }
}
