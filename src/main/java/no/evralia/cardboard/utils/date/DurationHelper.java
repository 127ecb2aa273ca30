/*
 * Compares and measures points in time held as Date values. The span checks use the absolute
 * millisecond difference, so argument order does not matter, and they count days as fixed 24-hour
 * blocks. The calendar checks, isMidnight and isSameDate, use the default time zone through
 * Calendar.getInstance.
 */
package no.evralia.cardboard.utils.date;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DurationHelper {
    /**
     * The span must match to the millisecond, e.g. 3 hours and 1 ms is not 3 hours.
     */
    public static boolean isExactHoursBetween(Date dateFrom, Date dateTo, int noOfHours) {
        long durationInMillis = getMillisBetween(dateFrom, dateTo);
        return durationInMillis == TimeUnit.HOURS.toMillis(noOfHours);
    }

    /**
     * Days become hours first, e.g. 2 days is 48 hours, so a span crossing a daylight saving
     * change can fail even between equal clock times.
     */
    public static boolean isExactNumberOfDaysBetween(Date dateFrom, Date dateTo, int numberOfDays) {
        long hours = TimeUnit.DAYS.toHours(numberOfDays);
        return isExactHoursBetween(dateFrom, dateTo, (int) hours);
    }

    private static long getMillisBetween(Date dateFrom, Date dateTo) {
        return Math.abs(dateFrom.getTime() - dateTo.getTime());
    }

    public static boolean isMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        // All four fields must be 0, so 00:00:00.001 is not midnight.
        return
                calendarValueIsMidnight(calendar, Calendar.HOUR_OF_DAY) &&
                        calendarValueIsMidnight(calendar, Calendar.MINUTE) &&
                        calendarValueIsMidnight(calendar, Calendar.SECOND) &&
                        calendarValueIsMidnight(calendar, Calendar.MILLISECOND);
    }

    private static boolean calendarValueIsMidnight(Calendar calendar, int calendarValue) {
        int value = calendar.get(calendarValue);
        return value == 0;
    }

    /**
     * Partial days are truncated, e.g. 47 hours gives 1.
     */
    public static int getDaysBetween(Date dateFrom, Date dateTo) {
        long diffInMillis = getMillisBetween(dateFrom, dateTo);
        return (int) TimeUnit.MILLISECONDS.toDays(diffInMillis);
    }

    public static Date getDayBefore(Date date) {
        return new Date(date.getTime() - TimeUnit.DAYS.toMillis(1));
    }

    /**
     * A null subject gives false; compareDate must not be null.
     */
    public static boolean isAfter(Date subjectDate, Date compareDate) {
        return subjectDate != null && subjectDate.getTime() > compareDate.getTime();
    }

    public static boolean isBefore(Date subjectDate, Date compareDate) {
        return subjectDate != null && subjectDate.getTime() < compareDate.getTime();
    }

    /**
     * Despite the name, this also compares hour and minute, so times differ only in seconds and
     * milliseconds when equal; either date being null gives false.
     */
    public static boolean isSameDate(Date dateOne, Date dateTwo) {
        boolean isSameDate = false;
        if (dateOne != null && dateTwo != null) {
            Calendar calendarOne = Calendar.getInstance();
            Calendar calendarTwo = Calendar.getInstance();
            calendarOne.setTime(dateOne);
            calendarTwo.setTime(dateTwo);
            isSameDate = calendarOne.get(Calendar.YEAR) == calendarTwo.get(Calendar.YEAR)
                    && calendarOne.get(Calendar.DAY_OF_YEAR) == calendarTwo.get(Calendar.DAY_OF_YEAR)
                    && calendarOne.get(Calendar.HOUR_OF_DAY) == calendarTwo.get(Calendar.HOUR_OF_DAY)
                    && calendarOne.get(Calendar.MINUTE) == calendarTwo.get(Calendar.MINUTE);
        }

        return isSameDate;

    }
}
