/*
 * Kinds of permit category, including parking, charging and bike parking.
 */
package no.evralia.cardboard.transport;

public enum TPermitCategoryType {
	STUDDED_TIRES_TICKET,
	AUTOPARK,
	CRAFTSMAN_PERMIT,
	RESIDENT_PERMIT,
	COMPANY_PERMIT,
	PERMIT,
	PARKING, CHARGING, BIKE_PARKING
}
