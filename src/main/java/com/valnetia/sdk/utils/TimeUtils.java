package com.valnetia.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps used by the SDK. Every stored or sent time is ISO 8601 in UTC with milliseconds,
 * for example "2024-05-01T12:30:00.000Z", so stamps from any of these methods can be compared with
 * getTimeDifference.
 */
public class TimeUtils {

    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    protected TimeUtils() {
    }

    private static SimpleDateFormat isoFormat() {
        // A new formatter per call: SimpleDateFormat is not thread safe.
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String formatTime(long timeMillis) {
        return isoFormat().format(new Date(timeMillis));
    }

    public static String formatTimestamp(long timeMillis) {
        return formatTime(timeMillis);
    }

    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static String getCurrentTimestamp() {
        return getCurrentTime();
    }

    public static String currentTimestamp() {
        return getCurrentTime();
    }

    /**
     * Local date and time safe for file names, such as "20240501_123000".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Milliseconds of an ISO stamp; throws ParseException for null or malformed text.
     */
    public static long parseTimestamp(String timestamp) throws ParseException {
        if (timestamp == null) {
            throw new ParseException("null timestamp", 0);
        }
        return isoFormat().parse(timestamp).getTime();
    }

    /**
     * Seconds from earlier to later; 0 when either stamp cannot be read.
     */
    public static long getTimeDifference(String later, String earlier) {
        try {
            return (parseTimestamp(later) - parseTimestamp(earlier)) / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The device's current offset from UTC, such as "+05:30" or "-06:00".
     */
    public static String getTimezoneOffset() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
