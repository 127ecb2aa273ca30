/*
 * A permit action made of an action type enum and a name.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPermitAction implements Serializable {
    public TPermitActionType type;
    public String name;
}
