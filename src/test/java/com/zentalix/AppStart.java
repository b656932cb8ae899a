/*
 * Runs one scripted session. The backend runs for the whole test and is stopped in finally, and
 * every tap is followed by a three-second watch so that late replies still show up in the output.
 */
package com.zentalix;

import com.zentalix.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the backend stand-in, launches the app from its manifest and
 * prints each screen that comes to the front with its visible texts. -Dtaps=id1,id2,... taps
 * those views (by id name) on the front screen in turn; "back" presses the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        BackendServer server = AppTestSupport.startBackend();
        try {
            AppTestSupport app = AppTestSupport.launch();
            // shown holds the last printed screen across calls to watch, so an unchanged screen is
            // never printed twice.
            String shown = watch(app, "");
            // An unset property gives "", which splits into one empty entry that the check below
            // skips; "a,,b" skips its empty gap the same way.
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.isEmpty()) {
                    continue;
                }
                System.out.println("> " + tap);
                if (tap.equals("back")) {
                    app.front().onBackPressed();
                } else {
                    app.click(tap);
                }
                shown = watch(app, shown);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the app for three seconds, printing the front screen whenever it changes. */
    private static String watch(AppTestSupport app, String shown) throws Exception {
        // A wall-clock loop: settle steps for about 100 ms at a time, so the screen is read
        // roughly thirty times per watch.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            app.settle(100);
            String now = app.screen();
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
        }
        return shown;
    }
}
