package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TProductVariantAvailability implements Serializable {
    /**
     * itemsInStock is boxed and may be null; inStock reads false when not set.
     */
    public Integer itemsInStock;
    public boolean inStock;
}
