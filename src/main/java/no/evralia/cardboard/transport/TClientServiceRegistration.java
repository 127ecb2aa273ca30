/*
 * Service definition holding only an array of form fields.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceRegistration implements Serializable {
    public TFormField[] fields;
}
