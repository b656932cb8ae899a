/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry
 * serves. A plain stand-in: page tracking calls that do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
