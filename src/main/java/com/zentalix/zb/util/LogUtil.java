/*
 * Every message passes through String.valueOf, so a null message is logged as "null" rather than
 * failing; only logByToolTipText also shows the text on screen.
 */
package com.zentalix.zb.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging through android.util.Log; the tag is the class passed in, or "zb".
 */
public class LogUtil {

    private static final String TAG = "zb";

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(Class c, Object message) {
        // The tag is the simple class name, so log lines can be filtered by class.
        Log.i(c.getSimpleName(), String.valueOf(message));
    }

    public static void debug(Class c, Object message) {
        Log.d(c.getSimpleName(), String.valueOf(message));
    }

    /** Logs the text and shows it to the user as a short toast. */
    public static void logByToolTipText(Context context, String message) {
        Log.i(context.getClass().getSimpleName(), String.valueOf(message));
        // The toast shows message as given, while the log line uses its String.valueOf form.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
