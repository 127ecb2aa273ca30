/*
 * Kinds of form input field, deciding keyboard type and validation.
 */
package no.evralia.cardboard.input;

public enum InputFieldType {
    TEXT,
    EMAIL,
    DIGITS,
    REGNUMBER,
    PASSWORD,
    MULTILINE,
    DATE
}
