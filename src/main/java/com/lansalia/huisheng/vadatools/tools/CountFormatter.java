package com.lansalia.huisheng.vadatools.tools;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts shown for counts, distances, dates, durations and phone numbers.
 */
public class CountFormatter {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * DATE_PATTERN is the same pattern as DATE_FORMAT.
     */
    public static final String DATE_PATTERN = DATE_FORMAT;
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    // 服务器返回的时间格式
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A count as shown: empty is "0", from ten thousand on it is in 万 with one decimal rounded
     * down ("1.2万", "3万"); anything that is not a number is shown as it came.
     */
    public static String format(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        long value;
        try {
            // Surrounding spaces are accepted: " 12 " shows "12". Negative numbers always show as
            // digits.
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (value < 10000) {
            return String.valueOf(value);
        }
        // The count is cut to thousands: 12345 gives tenths 12 and "1.2万", 19999 gives "1.9万",
        // 30000 gives "3万".
        long tenths = value / 1000;
        return tenths % 10 == 0 ? tenths / 10 + "万" : tenths / 10 + "." + tenths % 10 + "万";
    }

    public static String formatCount(String count) {
        return format(count);
    }

    /**
     * A distance in metres: "350m" below a kilometre, else kilometres with one decimal ("1.5km").
     */
    public static String format(double distance) {
        if (distance < 1000) {
            // Rounding can reach the boundary: 999.6 shows "1000m", while 1000 shows "1.0km".
            return Math.round(distance) + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", distance / 1000);
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss", or milliseconds) in the given pattern; a time that
     * cannot be read is shown as it came.
     */
    public static String format(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            // A string of digits only is read as epoch milliseconds and shown in the device time
            // zone.
            date = new Date(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            try {
                // A new formatter is made on every call because SimpleDateFormat is not
                // thread-safe. Here the text is parsed without trimming.
                date = new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(time);
            } catch (ParseException pe) {
                return time;
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatTime(String time, String pattern) {
        return format(time, pattern);
    }

    /**
     * A length in seconds as "mm:ss".
     */
    public static String formatDuration(String length) {
        if (TextUtils.isEmpty(length)) {
            return "00:00";
        }
        long seconds;
        try {
            // Fractions are rounded: "65.6" gives 66 and "01:06". Minutes are not capped, so an
            // hour shows as "60:00".
            seconds = Math.round(Double.parseDouble(length.trim()));
        } catch (NumberFormatException e) {
            return length;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A phone number with its middle four digits hidden: "138****5678".
     */
    public static String formatPhone(String phone) {
        // Only strings of exactly 11 characters are masked. Anything else, null included, is
        // returned unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
