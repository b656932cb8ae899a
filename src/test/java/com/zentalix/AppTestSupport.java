package com.zentalix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentalix.stub.server.BackendServer;

import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in where the app's string app_interface_url points, and waits for
 * replies that the HttpServices worker hands to the main looper.
 */
public class AppTestSupport {

    public static final int PORT = 18080;

    public static BackendServer startBackend() throws Exception {
        return BackendServer.start(PORT);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
