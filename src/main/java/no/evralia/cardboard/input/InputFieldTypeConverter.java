/*
 * Maps InputFieldType to and from its ordinal for greenDAO storage, so stored integers depend on
 * constant order and reordering the enum changes what existing rows read back. Null maps to null
 * in both directions; an integer with no matching ordinal throws DaoException.
 */
package no.evralia.cardboard.input;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.converter.PropertyConverter;

public class InputFieldTypeConverter implements PropertyConverter<InputFieldType, Integer> {
    @Override
    public InputFieldType convertToEntityProperty(Integer value) {
        if (value != null) {
            for (InputFieldType contentType : InputFieldType.values()) {
                if (contentType.ordinal() == value) {
                    return contentType;
                }
            }
        } else {
            return null;
        }
        throw new DaoException("Can't convert InputFieldType from database value: " + value.toString());
    }

    @Override
    public Integer convertToDatabaseValue(InputFieldType entityProperty) {
        return entityProperty == null ? null : entityProperty.ordinal();
    }
}
