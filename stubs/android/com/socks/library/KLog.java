/*
 * Stand-in for KLog (com.socks.library.KLog), a logging library that no registry serves.
 * A plain stand-in: only the calls this app makes, written to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
