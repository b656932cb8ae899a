/*
 * Plain stand-in for Tencent Bugly's CrashReport. The real SDK (com.tencent.bugly:crashreport)
 * starts by contacting its crash-report service on the internet, which this app's runs and tests
 * cannot reach and must not call, so crash reporting is left out.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
