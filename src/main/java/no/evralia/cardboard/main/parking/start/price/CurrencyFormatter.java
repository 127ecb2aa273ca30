package no.evralia.cardboard.main.parking.start.price;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats prices with nb_NO symbols whatever the device locale is, so the currency symbol and the
 * separators always come from that locale.
 */
public class CurrencyFormatter {

	private final DecimalFormatSymbols norwegianFormatSymbols;

	public CurrencyFormatter() {
		norwegianFormatSymbols = new DecimalFormatSymbols(getNorwayLocale());
	}

	/**
	 * @return the value formatted for the norwegian locale, prefixed with the currency symbol, or null if value is null
	 */
	public String format(Double value, CurrencyDecimalMode mode) {
		// Symbol, one space, then the number. For 12.5 in PRECISE mode this gives the symbol
		// followed by " 12,50".
		return value != null ? getCurrencySymbol() + " " + getFormattedDouble(mode, value) : null;
	}

	private String getFormattedDouble(CurrencyDecimalMode mode, Double value) {
		String formatted;
		NumberFormat numberFormat = getDecimalFormat(mode);
		if (numberFormat != null) {
			formatted = numberFormat.format(value);
		} else {
			formatted = String.valueOf(value);
		}

		// IF_NEEDED formats like PRECISE and then strips a zero-only fraction. For example, 12.0
		// gives "12,00" and then "12", while 12.5 stays "12,50".
		if(mode == CurrencyDecimalMode.IF_NEEDED) {
			formatted = removeZeroDecimals(formatted);
		}

		// With IF_NEEDED, 0.0 formats as ",00", which stripping turns into an empty string.
		if(TextUtils.isEmpty(formatted)) {
			formatted = "0";
		}

		String decimalSeparator = String.valueOf(norwegianFormatSymbols.getDecimalSeparator());
		// The "##" integer part requires no digit, so 0.5 formats as ",50" and becomes "0,50"
		// here.
		if(formatted.startsWith(decimalSeparator)) {
			formatted = "0" + formatted;
		}

		return formatted;
	}

	/*
		Explanation of the patterns used:

		#   Means an actual number, or nothing
		0   Means an actual number (0 if no actual number exists)
		.   Decimal point
	 */
	private NumberFormat getDecimalFormat(CurrencyDecimalMode mode) {
		String fractionFormat = getPreciseCurrencyFractionFormat();
		DecimalFormat format;
		switch (mode) {
			// Rounds to whole units with DecimalFormat's default HALF_EVEN mode, so 12.5 gives
			// "12" and 13.5 gives "14".
			case NONE: format = new DecimalFormat("##", norwegianFormatSymbols); break;
			case IF_NEEDED:
			case PRECISE: format = new DecimalFormat("##." + fractionFormat, norwegianFormatSymbols); break;
			default: format = null; break;
		}

		return format;
	}

	/**
	 * Adds one "0" per default fraction digit of the Norwegian currency, so 2 digits give "00".
	 */
	private String getPreciseCurrencyFractionFormat() {
		String fractionFormat = "";
		int fraction = getCurrencyFraction();
		for (int i = 0; i < fraction; i++) {
			fractionFormat += "0";
		}

		return fractionFormat;
	}

	private int getCurrencyFraction() {
		Locale norway = getNorwayLocale();
		Currency currency = Currency.getInstance(norway);
		return currency.getDefaultFractionDigits();
	}

	private Locale getNorwayLocale() {
		return new Locale("nb", "NO");
	}

	private String getCurrencySymbol() {
		return norwegianFormatSymbols.getCurrencySymbol();
	}

	/**
	 * Remove the decimal separator followed by only zeros, for example ",00"
	 * @param formatted the formatted string
	 * @return a string without a zero-only decimal part
	 */
	private String removeZeroDecimals(String formatted) {
		String replaceString = "";
		replaceString += norwegianFormatSymbols.getDecimalSeparator();
		for(int i = 0; i < getCurrencyFraction(); i++) {
			replaceString += "0";
		}
		return formatted.replace(replaceString, "");
	}

}
