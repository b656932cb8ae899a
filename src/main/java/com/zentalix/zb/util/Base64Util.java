/*
 * Turns Base64 text back into a UTF-8 string, so a null input, malformed Base64 and a missing
 * charset all come back as the same null result.
 */
package com.zentalix.zb.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    /** Decodes Base64 text to a UTF-8 string; null for null or undecodable input. */
    public static String getFromBASE64(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
