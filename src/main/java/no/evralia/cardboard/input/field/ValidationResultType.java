/*
 * Outcomes of InputFieldLayout.validate, where VALID means every check passed.
 */
package no.evralia.cardboard.input.field;

public enum ValidationResultType {
    INVALID_EMPTY,
    INVALID_EMAIL,
    INVALID_DIGITS,
    VALID,
}
