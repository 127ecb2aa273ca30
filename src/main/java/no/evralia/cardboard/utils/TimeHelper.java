/*
 * Turns second counts into localized "time passed" text and formats millisecond durations with a
 * pattern. getTimePassed passes a zero overrun to getProperTimePassedFormat, which splits the
 * total into days, hours, minutes and seconds and picks one of four string resources by the
 * largest non-zero unit. The stored Context is needed only to read those resources.
 */
package no.evralia.cardboard.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;

public class TimeHelper {
    private Context context;

    public TimeHelper(Context context) {
        this.context = context;
    }

    public String getTimePassed(long secondsRemaining) {
        return getProperTimePassedFormat(secondsRemaining, 0L);
    }

    /**
     * A null or non-negative overrun is ignored; only a negative one is added, which lowers the
     * total, e.g. 600 seconds with an overrun of -120 gives 480 seconds.
     */
    public String getProperTimePassedFormat(long secondsRemaining, Long secondsParkedBeyondEnd) {
        long timeElapsedInMillis;

        if (secondsParkedBeyondEnd != null && secondsParkedBeyondEnd < 0L) {
            timeElapsedInMillis = TimeUnit.SECONDS.toMillis(secondsRemaining) + TimeUnit.SECONDS.toMillis(secondsParkedBeyondEnd);
        } else {
            timeElapsedInMillis = TimeUnit.SECONDS.toMillis(secondsRemaining);
        }

        // Days do not wrap, so 8 days show as 8. For example, 90061 seconds gives 1 day, 1 hour, 1
        // minute and 1 second.
        long days = timeElapsedInMillis / (24 * 60 * 60 * 1000);
        long hours = (timeElapsedInMillis / (60 * 60 * 1000)) % 24;
        long minutes = (timeElapsedInMillis / (60 * 1000)) % 60;
        long seconds = (timeElapsedInMillis / 1000) % 60;

        String timePassed;

        // The first matching branch wins, e.g. 3725 seconds gives 0 days and 1 hour, so the hours
        // and minutes text is used and the 5 seconds are dropped.
        if (days == 0 && hours != 0) {
            timePassed = String.format(context.getString(R.string.active_parking_time_passed_hrs_min),
                    String.valueOf(hours), String.valueOf(minutes));
        } else if (days == 0 && hours == 0 && minutes != 0) {
            timePassed = String.format(context.getString(R.string.active_parking_time_passed_min_sec),
                    String.valueOf(minutes), String.valueOf(seconds));
        } else if (days == 0) {
            timePassed = String.format(context.getString(R.string.active_parking_time_passed_sec),
                    String.valueOf(seconds));
        } else {
            timePassed = String.format(context.getString(R.string.active_parking_time_passed_days_hrs_min),
                    String.valueOf(days), String.valueOf(hours), String.valueOf(minutes));
        }
        return timePassed;
    }

    /**
     * Gives the delay until the next whole second, e.g. 2300 gives 700, while an exact 2000 gives
     * a full 1000 rather than 0.
     */
    public long millisecondToNextSecond(long currentAmountOfMillis) {
        long millisTillNextSec = 1000 - currentAmountOfMillis % 1000;
        return millisTillNextSec;
    }

    public String formatDuration(long durationInMillis, String durationFormat) {
        DateFormat timeFormat = new SimpleDateFormat(durationFormat, Locale.getDefault());
        // The duration is formatted as a date in UTC, so its hours start at 00 in every time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // With "HH:mm", 5400000 ms gives "01:30"; a duration of 24 hours or more wraps, because HH
        // is the hour of the day.
        Date date = new Date(durationInMillis);
        return timeFormat.format(date);
    }
}
