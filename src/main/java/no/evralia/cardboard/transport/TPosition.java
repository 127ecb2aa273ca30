/*
 * A position whose boxed coordinates may each be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPosition implements Serializable {
    public Double latitude;
    public Double longitude;
}
