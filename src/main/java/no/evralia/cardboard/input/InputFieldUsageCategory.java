/*
 * Categories of use for an input field, stored by ordinal.
 */
package no.evralia.cardboard.input;

public enum InputFieldUsageCategory {
    REGISTER,
    FEEDBACK,
    PERMIT
}
