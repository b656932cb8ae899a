/*
 * Binding to Looper.getMainLooper() instead of the creating thread's looper lets an instance be
 * built on any thread, even one without a looper.
 */
package com.zentalix.rock.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives messages from the video player on the main thread: callers override
 * handleMessage(Message) (calling super) and read msg.what, e.g. 200 = the player has closed.
 */
public class CallBack extends Handler {

    public CallBack() {
        super(Looper.getMainLooper());
    }
}
