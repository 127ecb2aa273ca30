/*
 * Stores InputFieldUsageCategory in greenDAO as its ordinal and reads it back by scanning the
 * constants for a matching ordinal. Null stays null in both directions, an unmatched integer such
 * as 3 throws DaoException, and reordering the constants changes what stored values mean.
 */
package no.evralia.cardboard.input;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.converter.PropertyConverter;

public class InputFieldUsageCategoryConverter implements PropertyConverter<InputFieldUsageCategory, Integer> {
    @Override
    public InputFieldUsageCategory convertToEntityProperty(Integer value) {
        if (value != null) {
            for (InputFieldUsageCategory contentType : InputFieldUsageCategory.values()) {
                if (contentType.ordinal() == value) {
                    return contentType;
                }
            }
        } else {
            return null;
        }
        throw new DaoException("Can't convert InputFieldUsageCategory from database value: " + value.toString());
    }

    @Override
    public Integer convertToDatabaseValue(InputFieldUsageCategory entityProperty) {
        return entityProperty == null ? null : entityProperty.ordinal();
    }
}
