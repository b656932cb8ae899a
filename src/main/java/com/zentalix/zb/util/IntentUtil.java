/*
 * Starts activities from a calling activity, always stamping the caller's class name as the "from"
 * extra. The three short overloads all pass through the four-argument switchIntent, and
 * switchIntentClearAllActivityCache is a separate path that also resets the task.
 */
package com.zentalix.zb.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens screens. Every intent carries the String extra "from": the opening activity's class name
 * (getClass().getName()), which screens compare with XxxActivity.class.getName().
 */
public class IntentUtil {

    /**
     * Extra key that target screens read; both switchIntent and switchIntentClearAllActivityCache
     * write it.
     */
    private static final String FROM = "from";

    public static void switchIntent(Activity activity, Class<?> cls) {
        switchIntent(activity, cls, false, null);
    }

    /** isFinish: finish the calling activity after opening the new one. */
    public static void switchIntent(Activity activity, Class<?> cls, boolean isFinish) {
        switchIntent(activity, cls, isFinish, null);
    }

    public static void switchIntent(Activity activity, Class<?> cls, Bundle bundle) {
        switchIntent(activity, cls, false, bundle);
    }

    public static void switchIntent(Activity activity, Class<?> cls, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Put after the bundle's extras, so a "from" key inside bundle is replaced by the caller's
        // class name.
        intent.putExtra(FROM, activity.getClass().getName());
        activity.startActivity(intent);
        // finish runs only after startActivity, so the new screen has already been requested when
        // this one closes.
        if (isFinish) {
            activity.finish();
        }
    }

    /** Opens cls as the only screen of a new task (FLAG_ACTIVITY_CLEAR_TASK | NEW_TASK). */
    public static void switchIntentClearAllActivityCache(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(FROM, activity.getClass().getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
