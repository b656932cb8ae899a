/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer), which no
 * registry serves. A plain stand-in: initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
