/*
 * Response holding facilities as a List, unlike the arrays used elsewhere; the list is null until
 * set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;
import java.util.List;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingFacilitiesResponse extends TBaseResponse implements Serializable {
    public List<TParkingFacility> facilities;
}
