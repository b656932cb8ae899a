/*
 * Reads map values as text, so a missing key and a null value both come back as "".
 */
package com.zentalix.zb.util;

import java.util.Map;

public class MapUtil {

    /** The value under key as text; "" when absent. */
    public static String getString(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
