/*
 * Static text checks that accept null; isNull is the broader test, since it also treats blank text
 * and the word null as missing.
 */
package com.zentalix.rock.utils;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /** True for null, blank text or the text "null" (as servers send for a missing value). */
    public static boolean isNull(String s) {
        // Case and surrounding spaces are ignored, so " NULL " counts as null.
        return s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("null");
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        // Unlike isNull, "  " is not empty here.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isPhoneNumber(String s) {
        // matches() needs the whole string to fit, so surrounding spaces or a leading country code
        // fail.
        return s != null && PHONE.matcher(s).matches();
    }
}
