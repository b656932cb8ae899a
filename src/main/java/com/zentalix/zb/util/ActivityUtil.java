/*
 * Static registry of open activities, shared by the whole app, used to finish them all at once, as
 * on log-off.
 */
package com.zentalix.zb.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so the app can close them all at once.
 */
public class ActivityUtil {

    /**
     * Holds the activities themselves until they are removed or finishAll clears the list.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Loops over a copy, so changes to the list during the loop cannot break the iteration;
        // activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied even if some activities are still closing, so a later addActivity starts from
        // nothing.
        activities.clear();
    }

    /** Logs off: opens the login screen in a cleared task and closes every open activity. */
    public static void loginoff(Activity activity, Class<?> loginClass) {
        // The switch runs first, while the given activity has not yet been marked finishing by
        // finishAll.
        IntentUtil.switchIntentClearAllActivityCache(activity, loginClass);
        finishAll();
    }
}
