/*
 * Stores a PaymentOptionCategory in the greenDAO database as its ordinal and converts it back;
 * null maps to null in both directions.
 */
package no.evralia.cardboard.main.payment;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.converter.PropertyConverter;

public class PaymentOptionCategoryConverter implements PropertyConverter<PaymentOptionCategory, Integer> {

	@Override
	public PaymentOptionCategory convertToEntityProperty(Integer databaseValue) {
		PaymentOptionCategory returnValue = null;
		if (databaseValue != null) {
			// Ordinal 0 is PAYMENT_CARD and 1 is OTHER. Any other stored number throws
			// DaoException, and reordering the enum would change what saved rows mean.
			for (PaymentOptionCategory enumValue : PaymentOptionCategory.values()) {
				if (enumValue.ordinal() == databaseValue) {
					returnValue = enumValue;
					break;
				}
			}
			if (returnValue == null) {
				throw new DaoException("Can't convert PaymentOptionCategory from database value: " + databaseValue.toString());
			}
		}
		return returnValue;
	}

	@Override
	public Integer convertToDatabaseValue(PaymentOptionCategory entityProperty) {
		return (entityProperty == null) ? null : entityProperty.ordinal();
	}
}
