package no.evralia.columbia.transport;

import java.io.Serializable;

/**
 * An option of a TColumbiaFormField. The client reads none of its fields.
 */
public class TColumbiaDisplayableValue implements Serializable {
}
