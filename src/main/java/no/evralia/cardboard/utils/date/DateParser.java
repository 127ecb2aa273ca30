package no.evralia.cardboard.utils.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates of the backend's answers, in the formats the other marshallers use, in the
 * device's default time zone. Null or unparseable input gives null.
 */
public class DateParser {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static Date parseDateTime(String dateTime) {
        return parse(dateTime, DATE_TIME_FORMAT);
    }

    /**
     * The date is read as midnight at its start.
     */
    public static Date parseDate(String date) {
        return parse(date, DATE_FORMAT);
    }

    private static Date parse(String value, String format) {
        Date date = null;
        if (value != null) {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe.
            DateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            try {
                date = dateFormat.parse(value);
            } catch (ParseException ignored) {
            }
        }
        return date;
    }
}
