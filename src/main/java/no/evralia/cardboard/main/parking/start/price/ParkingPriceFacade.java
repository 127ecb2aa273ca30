/*
 * Gets a parking price estimate and turns it into a display string. It does this by running a
 * fresh ParkingFeeRequest and then formatting the returned price in whole currency units.
 */
package no.evralia.cardboard.main.parking.start.price;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.transport.TParkingFeeResponse;

class ParkingPriceFacade {

	private final Context context;

	private final CurrencyFormatter currencyFormatter;

	ParkingPriceFacade(Context context) {
		this.context = context;
		currencyFormatter = new CurrencyFormatter();
	}

	/**
	 * Returns null when the response or its price is null. For example, a price of 149.4 formats
	 * with the "##" pattern to the currency symbol, a space and "149".
	 */
	String getFormattedEstimate(String zoneId, String regNo, Integer durationMinutes) throws RequestExecutorException {
		String formatted = null;
		Double estimatedPrice = getEstimate(zoneId, regNo, durationMinutes);
		if (estimatedPrice != null) {
			formatted = currencyFormatter.format(estimatedPrice, CurrencyDecimalMode.NONE);
		}

		return formatted;
	}

	private Double getEstimate(String zoneId, String regNo, Integer durationMinutes) throws RequestExecutorException {
		ParkingFeeRequest parkingFeeRequest = new ParkingFeeRequest(context, zoneId, regNo);
		TParkingFeeResponse tResponse = parkingFeeRequest.fetchFeeEstimate(durationMinutes);
		return tResponse != null ? tResponse.price : null;
	}
}
