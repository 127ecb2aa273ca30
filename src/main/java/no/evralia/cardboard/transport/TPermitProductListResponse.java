/*
 * Response holding an array of permit shops, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitProductListResponse extends TBaseResponse implements Serializable {
    public TPermitShop[] shops;
}
