/*
 * Parses, formats and compares dates for rides and pickups: server timestamps in several ISO-style
 * shapes, relative intervals such as "5 minutes", day counts in the New Zealand zone, and today or
 * tomorrow labels. Ride timestamps are parsed as UTC by one lazily built parser and reformatted
 * through shared NZ-locale formatters in the device's default zone. The methods that parse into a
 * Date log parse failures and fall back to the current time, while the ride formatters fall back
 * to returning their input text. Calendars come from getCurrentCalendar, so each call works on a
 * fresh instance.
 */
package nz.co.obnelio.android.library.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import nz.co.obnelio.android.library.R;
import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;

import timber.log.Timber;

public class ZMDateTimeUtils {
    /**
     * Seconds per minute, hour and day: 60, 3600 and 86400.
     */
    private final static long MINUTE_IN_SEC = 60L;
    private final static long HOUR_IN_SEC = MINUTE_IN_SEC * 60L;
    private final static long DAY_IN_SEC = HOUR_IN_SEC * 24L;
    private static final Locale LOCALE_NZ = new Locale("en", "NZ");
    /**
     * These formatters set no zone, so they print in the device's default zone.
     */
    private static final DateFormat RIDE_DATE_FORMAT_FULL = new SimpleDateFormat("dd MMMM yyyy", LOCALE_NZ);
    private static final DateFormat RIDE_DATE_FORMAT_TIME = new SimpleDateFormat("h:mm a", LOCALE_NZ);
    private static final DateFormat RIDE_DATE_FORMAT_NUMERIC_DAY = new SimpleDateFormat("dd", LOCALE_NZ);
    private static final DateFormat RIDE_DATE_FORMAT_ABBREV_MONTH = new SimpleDateFormat("MMM", LOCALE_NZ);
    private static DateFormat sRideDateFormat;

    static final String TAG = "ZMDateTimeUtils";

    /**
     * Built on first use; the 'Z' is a literal, so the zone comes only from the UTC setting and
     * "...T10:00:00.000Z" is read as 10:00 UTC.
     */
    private static DateFormat getRideDateFormat() {
        if (sRideDateFormat == null) {
            sRideDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LOCALE_NZ);
            sRideDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return sRideDateFormat;
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    public static TimeZone getNZTimeZone() {
        return TimeZone.getTimeZone("Pacific/Auckland");
    }

    /**
     * Same instant as getCurrentCalendar, with its fields read in the Pacific/Auckland zone.
     */
    public static Calendar getNZTimeZoneCalendar() {
        Calendar currentCalendar = getCurrentCalendar();
        currentCalendar.setTimeZone(getNZTimeZone());
        return currentCalendar;
    }

    /**
     * Positive when date2 is later; TimeUnit.convert truncates, so 1999 ms becomes 1 second.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillis = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Counts calendar-day boundaries in the NZ zone, not 24-hour spans, so 23:00 to 01:00 the next
     * day gives 1, and argument order does not matter.
     */
    public static int wholeDaysBetweenDatesInCurrentNZTimeZone(Date start, Date end) {
        Calendar startCalendar, endCalendar;
        startCalendar = getNZTimeZoneCalendar();
        startCalendar.setTime(start);

        endCalendar = getNZTimeZoneCalendar();
        endCalendar.setTime(end);

        if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
            return Math.abs(startCalendar.get(Calendar.DAY_OF_YEAR) - endCalendar.get(Calendar.DAY_OF_YEAR));
        } else {
            // Across years, the later calendar is made the start so the result stays positive.
            final Calendar temp;
            if (endCalendar.get(Calendar.YEAR) > startCalendar.get(Calendar.YEAR)) {
                temp = startCalendar;
                startCalendar = endCalendar;
                endCalendar = temp;
            }

            final int difference = startCalendar.get(Calendar.DAY_OF_YEAR);
            int totalDays = 0;
            // Walks the start back a year at a time, adding each reached year's length; with the
            // start on day 10 and the end on day 360 of a leap year, totalDays is 366 and the
            // result is 366 - 360 + 10 = 16.
            while (startCalendar.get(Calendar.YEAR) > endCalendar.get(Calendar.YEAR)) {
                startCalendar.add(Calendar.YEAR, -1);
                totalDays += startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            return totalDays - endCalendar.get(Calendar.DAY_OF_YEAR) + difference;
        }
    }

    /**
     * Picks the largest unit below the value: seconds as given, minutes rounded up, hours and days
     * truncated. 61 gives "2 minutes", 3599 gives "60 minutes", 7199 gives "1 hour". A negative
     * count falls into the seconds case.
     */
    public static String getWholeTimeIntervalString(Integer seconds) {
        if (seconds < MINUTE_IN_SEC) {
            return String.format(Locale.ENGLISH, "%d seconds", seconds);
        }

        if (seconds < HOUR_IN_SEC) {
            int minutes = (int) Math.ceil(seconds / (float) MINUTE_IN_SEC);
            if (minutes == 1) {
                return "1 minute";
            } else {
                return String.format(Locale.ENGLISH, "%d minutes", minutes);
            }
        }

        if (seconds < DAY_IN_SEC) {
            int hours = (int) (seconds / (float) HOUR_IN_SEC);
            if (hours == 1) {
                return "1 hour";
            } else {
                return String.format(Locale.ENGLISH, "%d hours", hours);
            }
        }

        int days = (int) (seconds / (float) DAY_IN_SEC);
        if (days == 1) {
            return "1 day";
        } else {
            return String.format(Locale.ENGLISH, "%d days", days);
        }
    }

    public static String getRelativeDateFormat(Date date1, Date date2) {
        // The long seconds count is cast to int before formatting.
        int timeIntervalSec = (int) getDateDiff(date1, date2, TimeUnit.SECONDS);

        return getWholeTimeIntervalString(timeIntervalSec);

    }

    /**
     * A date in the past gives a negative count and so a seconds string.
     */
    public static String getRelativeDateFormatFromNow(Date date1) {
        return getRelativeDateFormat(new Date(), date1);
    }

    /**
     * Like the plain variant, but the text comes from plural resources and there is no day unit,
     * so 90000 seconds reads as 25 hours.
     */
    public static String getWholeTimeIntervalString(Context context, Integer seconds) {

        if (seconds < MINUTE_IN_SEC) {
            int value = seconds;
            return context.getResources().getQuantityString(R.plurals.number_of_seconds, value, seconds);

        }

        if (seconds < HOUR_IN_SEC) {
            int minutes = (int) Math.ceil(seconds / 60f);
            return context.getResources().getQuantityString(R.plurals.number_of_minutes, minutes, minutes);
        } else {
            int hours = seconds / 60 / 60;
            return context.getResources().getQuantityString(R.plurals.number_of_hours, hours, hours);
        }
    }

    /**
     * Uses the default zone; the pattern yields 19 date-time characters, then a sign and four
     * digits, so index 22 falls right after the offset hours.
     */
    public static String fromDate(Date date) {
        String utcDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(date);
        // Insert a colon into the zone offset (+hhmm -> +hh:mm)
        return utcDate.substring(0, 22) + ":" + utcDate.substring(22);
    }

    public static String now() {
        return fromDate(ZMDateTimeUtils.getCurrentCalendar().getTime());
    }

    /**
     * Parses in the default zone and locale; text after a matching date prefix is ignored, and any
     * exception, including one from null, yields the current time.
     */
    public static Date dateFromString(String dateString) {
        Date result;
        try {
            // Parse the date string into a date object.
            result = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
        } catch (Exception e) {
            ZMLogger.log("Error parsing string to Date: " + dateString, TAG);
            result = new Date();
        }

        return result;
    }

    public static Date dateFromISO8601(String dateString) {
        Date result;
        // A null string throws here, outside the try. A trailing "Z" becomes "+0000", an offset's
        // colon goes (only Android's parser takes "+12:00" for Z), and a parse failure returns the
        // current time.
        dateString = dateString.replaceAll("Z$", "+00:00").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Needs a fractional-seconds field before the offset; a timestamp without one fails to
        // parse and gives the current time.
        try {
            // Parse the date string into a date object.
            result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(dateString);
        } catch (Exception e) {
            ZMLogger.log("Error parsing string to Date: " + dateString, TAG);
            result = new Date();
        }
        return result;
    }

    /**
     * Unlike dateFromISO8601, the offset's colon is kept, so a trailing "Z" becomes "+00:00" and
     * parsing relies on the parser accepting colon offsets.
     */
    public static Date dateFromISO8601SSSS(String dateString) {
        Date result;
        dateString = dateString.replaceAll("Z$", "+00:00");
        try {
            // Parse the date string into a date object.
            result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSZ").parse(dateString);
        } catch (Exception e) {
            ZMLogger.log("Error parsing string to Date: " + dateString, TAG);
            result = new Date();
        }

        return result;
    }

    /**
     * Field is a Calendar constant; getDateFromNow(Calendar.MINUTE, -30) gives half an hour ago.
     */
    public static Date getDateFromNow(int field, int value) {
        Calendar now = ZMDateTimeUtils.getCurrentCalendar();
        now.add(field, value);

        return now.getTime();
    }

    /**
     * Today is judged by DateUtils.isToday, tomorrow by isWithinDaysFuture with one day; anything
     * else prints as month and day in the default locale.
     */
    public static String getPickupDateFromDate(Calendar calendar, Context context) {
        boolean isToday = DateUtils.isToday(calendar.getTimeInMillis());
        boolean isTomorrow = isWithinDaysFuture(calendar, 1);

        String pickupDate;
        if (isToday) {
            pickupDate = context.getString(R.string.today);
        } else if (isTomorrow) {
            pickupDate = context.getString(R.string.tomorrow);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
            pickupDate = simpleDateFormat.format(calendar.getTime());
        }
        return pickupDate;
    }

    public static String getPickupTimeFromDate(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Joins the day label and the 12-hour time with a space.
     */
    public static String pickupDateAndTimeFromDate(Date date, Context context) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        calendar.setTime(date);

        return getPickupDateFromDate(calendar, context) + " " + getPickupTimeFromDate(calendar);
    }

    /**
     * True only when the calendar's day is after today and not after the day reached by adding
     * days, so with 1 only tomorrow qualifies.
     */
    private static boolean isWithinDaysFuture(Calendar calendar, int days) {
        if (calendar == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar now = ZMDateTimeUtils.getCurrentCalendar();
        Calendar future = ZMDateTimeUtils.getCurrentCalendar();
        future.add(Calendar.DAY_OF_YEAR, days);

        return isAfterDay(calendar, now) && !isAfterDay(calendar, future);
    }

    /**
     * Ignores the time of day: a later hour on the same day does not count as after.
     */
    private static boolean isAfterDay(Calendar date, Calendar dateToCompare) {
        if (date == null || dateToCompare == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        if (date.get(Calendar.ERA) < dateToCompare.get(Calendar.ERA)) {
            return false;
        }
        if (date.get(Calendar.ERA) > dateToCompare.get(Calendar.ERA)) {
            return true;
        }
        if (date.get(Calendar.YEAR) < dateToCompare.get(Calendar.YEAR)) {
            return false;
        }
        if (date.get(Calendar.YEAR) > dateToCompare.get(Calendar.YEAR)) {
            return true;
        }
        return date.get(Calendar.DAY_OF_YEAR) > dateToCompare.get(Calendar.DAY_OF_YEAR);
    }

    public static String getETAFromDate(Date date) {
        Calendar calendar = ZMDateTimeUtils.getCurrentCalendar();
        calendar.setTime(date);
        // hh is the zero-padded 12-hour clock with no AM/PM marker, so 14:05 prints as "02:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatRideNumericDay(String originalDate) {
        try {
            // Parsed as UTC and printed in the default zone, so the day may differ from the one in
            // the text; unparseable text is returned unchanged.
            Date date = getRideDateFormat().parse(originalDate);
            return RIDE_DATE_FORMAT_NUMERIC_DAY.format(date);
        } catch (ParseException e) {
            Timber.e(e);
            return originalDate;
        }
    }

    public static String formatRideAbbrevMonth(String originalDate) {
        try {
            Date date = getRideDateFormat().parse(originalDate);
            return RIDE_DATE_FORMAT_ABBREV_MONTH.format(date);
        } catch (ParseException e) {
            Timber.e(e);
            return originalDate;
        }
    }

    public static String formatRideTime(String originalDate) {
        try {
            Date date = getRideDateFormat().parse(originalDate);
            return RIDE_DATE_FORMAT_TIME.format(date);
        } catch (ParseException e) {
            Timber.e(e);
            return originalDate;
        }
    }

    public static String formatRideTime(Date date) {
        return RIDE_DATE_FORMAT_TIME.format(date);
    }

    public static String getEstimateTextFromSeconds(Context context, int observedDeparturePeriod) {
        if (observedDeparturePeriod == -1) return null;

        final DecimalFormat roundToOneDecimal = new DecimalFormat("#.#");
        final DecimalFormat noDecimals = new DecimalFormat("#");
        // Both values come from integer division before widening, so 5400 s gives hours 1 and
        // minutes 90, and 90 selects the hours branch.
        final float hours = observedDeparturePeriod / 3600;
        float minutes = observedDeparturePeriod / 60;

        if (minutes >= 60) {
            String label = context.getResources().getQuantityString(R.plurals.number_of_hours_label, (int) hours, (int) hours);
            return roundToOneDecimal.format(hours) + " " + label + " away";
        } else {
            String label = context.getResources().getQuantityString(R.plurals.number_of_minutes_label, (int) minutes, (int) minutes);

            // Under 60 s minutes is 0 here, so the number shown is raised to 1.
            if (minutes < 1f) {
                minutes = 1f;
            } else {
                minutes = (float) Math.ceil(minutes);
            }
            return noDecimals.format(minutes) + " " + label + " away";
        }
    }

    /**
     * Same parse and fallback as formatRideNumericDay, printing the day, the month name and the
     * year.
     */
    public static String formatRideFullDayMonthYear(String originalDate) {
        try {
            Date date = getRideDateFormat().parse(originalDate);
            return RIDE_DATE_FORMAT_FULL.format(date);
        } catch (ParseException e) {
            Timber.e(e);
            return originalDate;
        }
    }

    public static boolean isMoreThanXMinutesOld(Date date, long minutes) {
        // minutes is a long, so the millisecond product is computed as a long; 5 gives a cutoff
        // 300000 ms ago, and only a strictly earlier date counts.
        final Date compareDate = new Date(System.currentTimeMillis() - minutes * 60 * 1000);
        return date.before(compareDate);
    }
}
