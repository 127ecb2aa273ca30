/*
 * A menu entry pairing a text with a url string; either may be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TCustomMenuItem implements Serializable {
    public String text;
    public String url;
}
