/*
 * Input kinds a form field can declare, from free text to dates.
 */
package no.evralia.cardboard.transport;

public enum TFormFieldType {
	TEXT, MULTILINE, EMAIL, DIGITS, PLATENO, PASSWORD, DATE
}
