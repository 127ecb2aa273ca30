/*
 * Four actions a permit may offer: edit, cancel, delete and unlock.
 */
package no.evralia.cardboard.transport;

public enum TPermitActionType {
	EDIT, CANCEL, DELETE, UNLOCK
}
