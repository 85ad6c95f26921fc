/*
 * Turns timestamps in the "yyyy-MM-dd HH:mm:ss zzz" format into short labels. getLastSeenTime
 * reduces a date to "Today", "Yesterday" or month.day. The other path breaks the gap between a
 * date and now into years, months, days, hours and minutes by repeatedly adding calendar fields,
 * then writes it as "N unit ago", "... from now" or "Now". SubUtil wraps that label.
 */
package com.android.vanilla.message;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    public static final String dateTimeFormatDefault = "yyyy-MM-dd HH:mm:ss zzz";
    public static final String TAG = "Vanilla Utils";
    /**
     * Counts how many whole units of the field can be added to before without passing after. From
     * Jan 1 to Mar 15 by MONTH: Jan 1 counts 0, Feb 1 counts 1, Mar 1 counts 2, and Apr 1 passes
     * the limit, so it returns 2. If before is already later than after, it returns -1.
     */
    private static int  elapsed(Calendar before, Calendar after, int field) {
        Calendar clone = (Calendar) before.clone(); // Otherwise changes are been reflected.
        int elapsed = -1;
        // Each step adds elapsed + 1 units to a fresh copy of before rather than to the previous
        // clone. This avoids month-end clamping building up across steps.
        while (!clone.after(after)) {
            elapsed++;
            clone = (Calendar) before.clone();
            clone.add(field, elapsed + 1);
        }
        return elapsed;
    }
    /**
     * Returns null for null or empty input and when parsing fails. A date in the future gives a
     * negative diff and falls through to the month.day form.
     */
    public static String getLastSeenTime(String lastSeenTime) {
        if ( lastSeenTime != null && lastSeenTime.length() > 0 ) {
            Date oldDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormatDefault);
            try {
                oldDate = dateFormat.parse(lastSeenTime);
                System.out.println(oldDate.toString());
            } catch (ParseException e) {
                Log.e(TAG, e.toString());
                return null;
            }
            // The local offset is added to both instants, so the division by one day splits at
            // local midnight rather than UTC midnight.
            int offset = TimeZone.getDefault().getOffset((new Date()).getTime());
            Date currentDate = new Date();
            // Subtracts whole-day numbers. A time at 23:50 yesterday and now at 00:10 give a diff
            // of 1, so the result is "Yesterday" even though only 20 minutes have passed.
            long diff = ((currentDate.getTime() + offset) / 1000 / 24 / 60 / 60 ) - ((oldDate.getTime() + offset) / 1000 / 24 / 60 / 60 );
            boolean isToday = (diff == 0);
            boolean isYestoday = diff == 1;
            if (isToday) return "Today";
            if (isYestoday) return "Yesterday";
            // normal format
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(oldDate);
            // Calendar.MONTH is zero-based, so March 5 becomes "3.5".
            return String.valueOf(dateCalendar.get(Calendar.MONTH) + 1) + "." + String.valueOf(dateCalendar.get(Calendar.DATE));
        }
        return null;
    }
    /**
     * Parses in UTC and compares with now, with isLastConversation false. Empty input or a parse
     * failure gives a SubUtil holding an empty string.
     */
    public static SubUtil getDistanceBetweenTwoDays(String lastSeenTime, Context context) {
        String dayAgo = "";
        if ( lastSeenTime != null && lastSeenTime.length() > 0 ) {
            Date oldDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormatDefault);
            // Times without a zone are read as UTC. A zone written in the string takes precedence.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                oldDate = dateFormat.parse(lastSeenTime);
            } catch (ParseException e) {
                oldDate = null;
                Log.e(TAG, e.toString());
                return new SubUtil(dayAgo);
            }
            Log.e(TAG, "date: " + oldDate);
            Date currentDate = new Date();
            Log.e(TAG, "currentDate: " + currentDate);
            dayAgo = getDistanceBetweenTwoDays(oldDate, currentDate, false);
        }
        return new SubUtil(dayAgo);
    }

    /**
     * Always measures from the earlier date to the later one, so elapsed holds only non-negative
     * counts. The direction is decided later from the original arguments.
     */
    public static String getDistanceBetweenTwoDays(Date oldDate, Date newDate, boolean isLastConversation) {
        // convert to Calendar
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // years, months, days, hours, minutes between the two dates
        Integer[] elapsed = new Integer[5];

        Calendar clone;
        // clone starts at the earlier date and is moved forward one field at a time, so each count
        // covers only the part the larger units have not used.
        if (newDate.after(oldDate)) {
            startDate.setTime(newDate);
            endDate.setTime(oldDate);
            clone = (Calendar) endDate.clone();
        } else {
            startDate.setTime(oldDate);
            endDate.setTime(newDate);
            clone = (Calendar) endDate.clone();
        }

        // Years, months and days are counted with calendar arithmetic. Hours and minutes below
        // come from the remaining milliseconds.
        elapsed[0] = elapsed(clone, startDate, Calendar.YEAR);
        clone.add(Calendar.YEAR, elapsed[0]);

        elapsed[1] = elapsed(clone, startDate, Calendar.MONTH);
        clone.add(Calendar.MONTH, elapsed[1]);

        elapsed[2] = elapsed(clone, startDate, Calendar.DATE);
        clone.add(Calendar.DATE, elapsed[2]);

        // The remaining milliseconds are divided by one hour. For example, 5,400,000 ms left gives
        // 1.
        elapsed[3] = (int)(startDate.getTimeInMillis() - clone.getTimeInMillis()) / (60 * 60 * 1000);
        clone.add(Calendar.HOUR, elapsed[3]);

        elapsed[4] =  (int)(startDate.getTimeInMillis() - clone.getTimeInMillis()) / (60 * 1000);
        clone.add(Calendar.MINUTE, elapsed[4]);

        // newDate is passed first, so within initStringDistanceBetweenTwoDays the "ago" branch
        // runs when the original newDate is after the original oldDate.
        return initStringDistanceBetweenTwoDays(elapsed, newDate, oldDate, isLastConversation);
    }
    /**
     * When isLastConversation is true, the result is always "Now". For past gaps only the largest
     * non-zero unit is shown, so {0, 0, 3, 5, 10} gives "3 days ago". For future or equal dates,
     * every unit from the largest non-zero one down is shown, such as "2 days, 1 hrs, 5 mins from
     * now".
     */
    private static String initStringDistanceBetweenTwoDays(Integer[] elapsed, Date oldDate, Date newDate, boolean isLastConversation) {
        String dayAgo = "";
        if (oldDate.after(newDate)) {
            if (!isLastConversation) {
                // The first non-zero unit wins, with the singular form for exactly 1. If all
                // counts are zero, the text becomes "Now".
                if (elapsed[0] > 1) dayAgo += String.format("%d yrs", elapsed[0]);
                else if (elapsed[0] == 1) dayAgo += String.format("%d yr", elapsed[0]);
                else if (elapsed[1] > 1) dayAgo += String.format("%d mons", elapsed[1]);
                else if (elapsed[1] == 1) dayAgo += String.format("%d mon", elapsed[1]);
                else if (elapsed[2] > 1) dayAgo += String.format("%d days", elapsed[2]);
                else if (elapsed[2] == 1) dayAgo += String.format("%d day" ,elapsed[2]);
                else if (elapsed[3] > 1) dayAgo += String.format("%d hrs", elapsed[3]);
                else if (elapsed[3] == 1) dayAgo += String.format("%d hr", elapsed[3]);
                else if (elapsed[4] > 1) dayAgo += String.format("%d mins", elapsed[4]);
                else if (elapsed[4] == 1) dayAgo += String.format("%d min", elapsed[4]);
                if (!isLastConversation) {
                    if (dayAgo.trim().isEmpty()) dayAgo = "Now";
                    else dayAgo += " ago";
                }
            }
        } else {
            if (!isLastConversation) {
                // Equal dates also end up here. With every count at zero, the text becomes "Now"
                // rather than "from now".
                if (elapsed[0] > 0)
                    dayAgo += String.format("%d yrs, %d mons, %d days, %d hrs, %d mins",elapsed[0], elapsed[1], elapsed[2], elapsed[3], elapsed[4]);
                else if (elapsed[1] > 0)
                    dayAgo += String.format("%d mons, %d days, %d hrs, %d mins", elapsed[1], elapsed[2], elapsed[3], elapsed[4]);
                else if (elapsed[2] > 0)
                    dayAgo += String.format("%d days, %d hrs, %d mins", elapsed[2], elapsed[3], elapsed[4]);
                else if (elapsed[3] > 0)
                    dayAgo += String.format("%d hrs, %d mins", elapsed[3], elapsed[4]);
                else if (elapsed[4] > 0)
                    dayAgo += String.format("%d mins", elapsed[4]);
                if (dayAgo.trim().isEmpty()) dayAgo = "Now";
                else dayAgo += " from now";
            } else {
                dayAgo += "Now";
            }
        }
        // Covers the past branch when isLastConversation is true, which leaves the string empty.
        if (dayAgo.length() == 0) {
            dayAgo = "Now";
        }
        return dayAgo;
    }
    /**
     * Holds one label from getDistanceBetweenTwoDays. The label can be replaced through the
     * setter.
     */
    public static class SubUtil {
        private String distanceBetweenTwoDays;

        public SubUtil(String distanceBetweenTwoDays) {
            this.distanceBetweenTwoDays = distanceBetweenTwoDays;
        }

        public String getDistanceBetweenTwoDays() {
            return distanceBetweenTwoDays;
        }

        public void setDistanceBetweenTwoDays(String distanceBetweenTwoDays) {
            this.distanceBetweenTwoDays = distanceBetweenTwoDays;
        }
    }
}
