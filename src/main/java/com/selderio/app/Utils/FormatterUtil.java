package com.selderio.app.Utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Short "how long ago" labels for feed items, comments and notifications.
 */
public class FormatterUtil {

    /**
     * Under a minute reads "Just now", then "5m", "3h" and "2d"; from a week on, the date itself
     * ("Mar 4", with the year when it is not this year). A time in the future counts by its
     * distance from now.
     */
    public static CharSequence getRelativeTimeSpanStringShort(Context context, long time) {
        // Example: 90 minutes ago is 5,400,000 ms. That is under a day, so the label reads "1h"
        // because the division truncates.
        long range = Math.abs(System.currentTimeMillis() - time);

        if (range < DateUtils.MINUTE_IN_MILLIS) {
            return "Just now";
        } else if (range < DateUtils.HOUR_IN_MILLIS) {
            return (range / DateUtils.MINUTE_IN_MILLIS) + "m";
        } else if (range < DateUtils.DAY_IN_MILLIS) {
            return (range / DateUtils.HOUR_IN_MILLIS) + "h";
        } else if (range < DateUtils.WEEK_IN_MILLIS) {
            return (range / DateUtils.DAY_IN_MILLIS) + "d";
        }

        // From a week on, the label follows the calendar year rather than the distance. A
        // late-December time read in mid-January shows its year.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            flags |= DateUtils.FORMAT_NO_YEAR;
        } else {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, time, flags);
    }
}
