/*
 * Service definition holding one terms URL string, which is null when unset.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceTerms implements Serializable {
    public String termsUrl;
}
