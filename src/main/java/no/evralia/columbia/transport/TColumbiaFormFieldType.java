package no.evralia.columbia.transport;

/**
 * Kind of a TColumbiaFormField. No constant is read by the client, so every value reads as null.
 */
public enum TColumbiaFormFieldType {
}
