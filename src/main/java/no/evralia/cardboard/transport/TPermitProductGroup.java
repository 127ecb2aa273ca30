/*
 * A permit category with the array of products that belong to it.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitProductGroup implements Serializable {
    public TPermitCategory category;
    public TPermitProduct[] products;
}
