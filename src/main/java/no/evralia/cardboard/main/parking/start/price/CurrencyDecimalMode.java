package no.evralia.cardboard.main.parking.start.price;

/**
 * How many decimals CurrencyFormatter shows: NONE rounds to whole units, PRECISE always shows the
 * currency's fraction digits, IF_NEEDED shows them only when they are not all zero.
 */
public enum CurrencyDecimalMode {
	NONE,
	IF_NEEDED,
	PRECISE
}
