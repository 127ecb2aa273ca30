/*
 * Builds a labelled, readable duration string from an optional start and end Date, using string
 * resources for the labels and DateFormatter for dates and times. format chooses a path by which
 * ends are present. When both are present, formatDateTimeRange picks one of four layouts: a single
 * day, a date-only range, a same-day time range, or a full date-time range. A midnight end is
 * treated as exclusive, so it is shown as an earlier date or as a time one second earlier. This
 * avoids displaying a 00:00 end on the following day.
 */
package no.evralia.cardboard.main.product.permit;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.utils.date.DateFormatter;
import no.evralia.cardboard.utils.date.DurationHelper;

public class PermitDurationFormatter {
    private final Context context;

    public PermitDurationFormatter(Context context) {
        this.context = context;
    }

    /**
     * Returns null when both dates are null, so callers must handle a missing result.
     */
    public String format(Date from, Date to) {
        if (from != null && to != null) {
            return formatDateTimeRange(from, to);
        } else if (from != null) {
            String singleTimeString = context.getString(R.string.permit_duration_label_from) + " ";
            if (DurationHelper.isMidnight(from)) {
                return singleTimeString + DateFormatter.getFormattedDate(from.getTime());
            } else {
                return singleTimeString + DateFormatter.getFormattedDateTime(from.getTime());
            }
        } else if (to != null) {
            // With only an end date, a midnight end is passed through DurationHelper.getDayBefore
            // before date-only formatting. An end at any other time prints in full with its time.
            String singleTimeString = context.getString(R.string.permit_duration_label_to) + " ";
            if (DurationHelper.isMidnight(to)) {
                Date adjustedDate = DurationHelper.getDayBefore(to);
                return singleTimeString + DateFormatter.getFormattedDate(adjustedDate.getTime());
            } else {
                return singleTimeString + DateFormatter.getFormattedDateTime(to.getTime());
            }
        }
        return null;
    }

    private String formatDateTimeRange(@NonNull Date from, @NonNull Date to) {
        // The 1 passed here is the day count checked for. The result only matters when both ends
        // are at midnight.
        boolean isRoundedInterval = DurationHelper.isExactNumberOfDaysBetween(from, to, 1);
        boolean isStartDateAtMidnight = DurationHelper.isMidnight(from);
        boolean isEndDateAtMidnight = DurationHelper.isMidnight(to);

        // When both ends fall on midnight no time is shown at all. A single labelled date is used
        // when the check above passes, and a date range otherwise.
        if (isStartDateAtMidnight && isEndDateAtMidnight) {
            if (isRoundedInterval) {
                String singleTimeString = context.getString(R.string.permit_duration_label_single_day);
                return singleTimeString + " " + DateFormatter.getFormattedDate(from.getTime());
            }
            else {
                // We handle it by range-logic below:
                return formatDateRangeWithLabel(from, to);
            }
        } else if (DurationHelper.getDaysBetween(from, to) == 0) { // Same dates
            // A midnight end is pulled back one second, so the end time prints as 23:59 on the
            // start's day instead of 00:00.
            to = getAdjustedTimeIfNecessary(isEndDateAtMidnight, to);
            String singleDayString = context.getString(R.string.permit_duration_label_single_day);
            return new StringBuilder(singleDayString)
                    .append(" ").append(DateFormatter.getFormattedDate(from.getTime()))
                    .append(", ").append(DateFormatter.getFormattedTime(from.getTime()))
                    .append(" - ").append(DateFormatter.getFormattedTime(to.getTime()))
                    .toString();
        }
        // The full date-time range applies the same one-second pull-back, so an end at 00:00 on 5
        // March displays as 23:59 on 4 March.
        to = getAdjustedTimeIfNecessary(isEndDateAtMidnight, to);
        return formatDateTimeRangeWithLabel(from, to);
    }

    /**
     * Never changes the passed Date. It returns the same instance when the end is not at midnight,
     * and otherwise a new Date 1000 ms earlier. For example, 00:00:00 on 5 March becomes 23:59:59
     * on 4 March.
     */
    public static Date getAdjustedTimeIfNecessary(boolean isEndDateAtMidnight, Date to) {
        if (isEndDateAtMidnight) {
            to = new Date(to.getTime() - TimeUnit.SECONDS.toMillis(1));
        }
        return to;
    }

    private String formatDateRangeWithLabel(@NonNull Date from, @NonNull Date to) {
        // Only dates - skip using time
        String fromFormattedDate = DateFormatter.getFormattedDate(from.getTime());
        int daysBetween = DurationHelper.getDaysBetween(from, to);
        // The end date is derived from the start plus (daysBetween - 1) whole days, not from to
        // itself. If getDaysBetween gives 3 for a start on 1 March, the range ends at 3 March.
        long offsetDaysInMillis = TimeUnit.DAYS.toMillis(daysBetween - 1);
        String toFormattedDate = DateFormatter.getFormattedDate(from.getTime() + offsetDaysInMillis);
        return formatRangeWithLabel(fromFormattedDate, toFormattedDate);
    }

    private String formatDateTimeRangeWithLabel(@NonNull Date from, @NonNull Date to) {
        // Full range with all time:
        String fromFormattedDate = DateFormatter.getFormattedDateTime(from.getTime());
        String toFormattedDate = DateFormatter.getFormattedDateTime(to.getTime());
        return formatRangeWithLabel(fromFormattedDate, toFormattedDate);
    }

    /**
     * Output shape is the range label, a space, the from text, " - ", then the to text.
     */
    private String formatRangeWithLabel(String fromFormattedDate, String toFormattedDate) {
        String rangeDurationString = context.getString(R.string.permit_duration_label_range);
        return rangeDurationString + " " + fromFormattedDate + " - " + toFormattedDate;
    }
}
