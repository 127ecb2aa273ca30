/*
 * An operator with id, name and logo URL strings.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TOperator implements Serializable {
    public String id;
    public String name;
    public String logoUrl;
}
