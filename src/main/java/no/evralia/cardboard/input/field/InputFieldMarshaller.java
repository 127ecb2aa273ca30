/*
 * Converts between the transport form types and the input package's own types. Incoming TFormField
 * arrays become InputFieldDefinition lists: field kinds are mapped onto InputFieldType, options
 * are copied into InputFieldOption objects and date bounds are parsed from text. Outgoing, the
 * name-to-value map of an InputForm becomes an array of TFormFieldValue. All methods are static
 * and keep no state.
 */
package no.evralia.cardboard.input.field;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.transport.TFormField;
import no.evralia.cardboard.transport.TFormFieldOption;
import no.evralia.cardboard.transport.TFormFieldType;
import no.evralia.cardboard.transport.TFormFieldValue;

public class InputFieldMarshaller {
    public static List<InputFieldDefinition> toInputDefinitions(TFormField[] tFormFields) {
        final List<InputFieldDefinition> inputDefinitions = new ArrayList<>();

        // A null array gives an empty list; otherwise the list holds one definition per field, in
        // array order.
        if (tFormFields != null) {
            for (TFormField tFormField : tFormFields) {
                inputDefinitions.add(toInputFieldDefinition(tFormField));
            }
        }

        return inputDefinitions;
    }

    /**
     * Each element and its type must be non-null, since both are dereferenced.
     */
    private static InputFieldDefinition toInputFieldDefinition(TFormField tFormField) {
        final InputFieldDefinition inputFieldDefinition = new InputFieldDefinition();
        inputFieldDefinition.inputHint = tFormField.caption;
        inputFieldDefinition.inputFieldType = toInputFieldType(tFormField.type);
        inputFieldDefinition.fieldName = tFormField.name;
        inputFieldDefinition.fieldValue = tFormField.value;
        inputFieldDefinition.required = tFormField.required;
        inputFieldDefinition.editable = tFormField.editable;
        inputFieldDefinition.minimum = toDate(tFormField.minimum);
        inputFieldDefinition.maximum = toDate(tFormField.maximum);
        inputFieldDefinition.inputFieldOptions = toInputFieldOptions(tFormField.options);
        inputFieldDefinition.infoUrl = tFormField.infoUrl;
        return inputFieldDefinition;
    }

    private static List<InputFieldOption> toInputFieldOptions(TFormFieldOption[] tFormFieldOptions) {
        final List<InputFieldOption> inputFieldOptions = new ArrayList<>();
        // A null option array gives an empty list, never null.
        if (tFormFieldOptions != null) {
            for (TFormFieldOption tFormFieldOption : tFormFieldOptions) {
                inputFieldOptions.add(new InputFieldOption(tFormFieldOption.text, tFormFieldOption.value));
            }
        }

        return inputFieldOptions;
    }

    private static InputFieldType toInputFieldType(TFormFieldType inputFieldType) {
        InputFieldType type;
        switch (inputFieldType) {
            case TEXT:
                type = InputFieldType.TEXT;
                break;
            case EMAIL:
                type = InputFieldType.EMAIL;
                break;
            case PASSWORD:
                type = InputFieldType.PASSWORD;
                break;
            case DIGITS:
                type = InputFieldType.DIGITS;
                break;
            case MULTILINE:
                type = InputFieldType.MULTILINE;
                break;
            case DATE:
                type = InputFieldType.DATE;
                break;
            // Plate numbers map to REGNUMBER, and any transport kind not listed becomes TEXT.
            case PLATENO:
                type = InputFieldType.REGNUMBER;
                break;
            default:
                type = InputFieldType.TEXT;
                break;
        }

        return type;
    }

    public static TFormFieldValue[] toTransportFormFieldValues(InputForm inputForm) {
        if (inputForm != null) {
            Map<String, String> formFields = inputForm.getFormFields();

            // A null form, a null map or an empty map all give null rather than an empty array.
            if (formFields != null && !formFields.isEmpty()) {
                List<TFormFieldValue> tFieldValues = new ArrayList<>();
                // Order follows the HashMap's iteration, not the order in which fields were added.
                // Values may be null where the builder stored empty text as null.
                for (Map.Entry<String, String> formEntry : formFields.entrySet()) {
                    tFieldValues.add(toTransportField(formEntry));
                }

                return tFieldValues.toArray(new TFormFieldValue[tFieldValues.size()]);
            }
        }

        return null;
    }

    private static TFormFieldValue toTransportField(Map.Entry<String, String> formEntry) {
        final TFormFieldValue tFormFieldValue = new TFormFieldValue();
        tFormFieldValue.name = formEntry.getKey();
        tFormFieldValue.value = formEntry.getValue();
        return tFormFieldValue;
    }

    /**
     * Parses a day in yyyy-MM-dd form with the default locale and time zone, giving midnight of
     * that day; text that cannot be parsed gives null instead of an exception. The formatter is
     * lenient by default, so an out-of-range month rolls into the next year, and any text after
     * the date is ignored.
     */
    private static Date toDate(String stringDate) {
        Date date = null;
        if (stringDate != null) {
            final String dayFormat = "yyyy-MM-dd";
            final DateFormat dayFormatter = new SimpleDateFormat(dayFormat, Locale.getDefault());

            try {
                date = dayFormatter.parse(stringDate);
            } catch (ParseException ignored) {
            }
        }
        return date;
    }
}
