/*
 * Formats epoch milliseconds as time, date, or date and time text in the device's default locale
 * and time zone. Each formatting call builds its own SimpleDateFormat, so callers share no
 * formatter state. The relative form asks getRelativeDay for a yesterday, today or tomorrow word,
 * which comes from comparing local day numbers in getDaysDiff. It falls back to the absolute date
 * when no word applies, and appendTime adds the clock time for both the absolute and the relative
 * forms. Payment expiry dates are shown as two-digit month and year.
 */
package no.evralia.cardboard.utils.date;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;

public class DateFormatter {
    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATE_FORMAT = "dd.MM.yyyy";
    public static final String PAYMENT_OPTION_EXPIRY_DISPLAY_FORMAT = "MM/yy";

    public static String getFormattedTime(long timeInMillis) {
        DateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        return timeFormat.format(timeInMillis);
    }

    public static String getFormattedDate(long timeInMillis) {
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return dateFormat.format(timeInMillis);
    }

    /**
     * Gives "dd.MM.yyyy, HH:mm", e.g. "05.03.2024, 14:07".
     */
    public static String getFormattedDateTime(long timeInMillis) {
        String useAbsoluteDates = getFormattedDate(timeInMillis);
        return appendTime(useAbsoluteDates, timeInMillis);
    }

    public static String getFormattedDateTimeRelative(Context context, long timeInMillis) {
        String dateFormat = getFormattedDateRelative(context, timeInMillis);
        return appendTime(dateFormat, timeInMillis);
    }

    private static String appendTime(String useAbsoluteDates, long timeInMillis) {
        DateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        String time = timeFormat.format(timeInMillis);

        return useAbsoluteDates + ", " + time;
    }

    private static String getFormattedDateRelative(Context context, long timeInMillis) {
        String day = getRelativeDay(context, timeInMillis);
        if (TextUtils.isEmpty(day)) {
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            day = dateFormat.format(timeInMillis);
        }
        return day;
    }

    /**
     * Returns null for any day other than yesterday, today or tomorrow; getFormattedDateRelative
     * then falls back to the dd.MM.yyyy date.
     */
    private static String getRelativeDay(Context context, long dateTimeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTimeInMillis(dateTimeInMillis);

        int daysDiff = getDaysDiff(now, calendarDate);

        return (daysDiff == -1) ? context.getString(R.string.date_formatter_yesterday)
                : (daysDiff == 0) ? context.getString(R.string.date_formatter_today)
                : (daysDiff == 1) ? context.getString(R.string.date_formatter_tomorrow)
                : null;
    }

    private static int getDaysDiff(Calendar now, Calendar calendarDate) {
        // Days are whole local days counted from the epoch, with any part day truncated. The
        // difference follows the day boundaries of the calendar's time zone.
        long nowDaysSinceEpoch = TimeUnit.MILLISECONDS.toDays(now.getTimeInMillis()
                + now.getTimeZone().getOffset(now.getTimeInMillis()));
        long dateDaysSinceEpoch = TimeUnit.MILLISECONDS.toDays(calendarDate.getTimeInMillis()
                + calendarDate.getTimeZone().getOffset(calendarDate.getTimeInMillis()));
        // Now at 23:30 and a time of 00:15 the next day gives 1, so it is "tomorrow" although less
        // than an hour away.
        return (int) (dateDaysSinceEpoch - nowDaysSinceEpoch);
    }

    /**
     * Returns null for a null date, otherwise the month and two-digit year as "MM/yy".
     */
    public static String toPaymentExpiryDisplayFormat(Date expiryDate) {
        String expiryDateDisplayFormated = null;
        if (expiryDate != null) {
            DateFormat dateFormat = new SimpleDateFormat(PAYMENT_OPTION_EXPIRY_DISPLAY_FORMAT, Locale.getDefault());
            expiryDateDisplayFormated = dateFormat.format(expiryDate.getTime());
        }
        return expiryDateDisplayFormated;
    }
}
