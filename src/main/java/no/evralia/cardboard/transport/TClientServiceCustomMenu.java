/*
 * Service definition listing menu items, each pairing a text with a url.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceCustomMenu implements Serializable {
    public TCustomMenuItem[] items;
}
