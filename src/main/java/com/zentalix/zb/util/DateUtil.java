/*
 * Formats dates as text in fixed patterns and parses text back with a caller's pattern. Each call
 * builds its own SimpleDateFormat, so no formatter object is shared between calls or threads.
 */
package com.zentalix.zb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class DateUtil {

    /** Time stored with saved records (lastTime); sorts as text in time order. */
    public static String getFormatString(Date date) {
        // Zero-padded fields run from the largest unit to the smallest, so comparing two of these
        // strings as text gives the same order as comparing the times.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getTimestamp() {
        return getDateStringYYYYMMddHHmmss(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss"; "" for null. */
    public static String getDateStringYYYYMMddHHmmss(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** "yyyy-MM-dd". */
    public static String getDateStringYYYY_MM_DD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Parses value with pattern; null when value is null or does not match. */
    public static Date getDate(String pattern, String value) {
        if (value == null) {
            return null;
        }
        try {
            // parse reads from the start of value and may ignore text after a match, so trailing
            // characters can still yield a date; only a failure at the start returns null.
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
