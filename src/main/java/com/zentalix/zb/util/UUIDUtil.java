/*
 * Makes random identifiers of 32 lowercase hex characters by removing the dashes from a random
 * UUID's text.
 */
package com.zentalix.zb.util;

import java.util.UUID;

public class UUIDUtil {

    /** A random UUID without dashes (32 hex characters). */
    public static String uuid_Format() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
