/*
 * Checks the launch screen under Robolectric against a BackendServer started and stopped around
 * each test. One test pages through the school pictures and skips to login; the other reloads the
 * pictures and checks that the pager returns to its first page. Both wait until WellcomActivity is
 * in front with img_del visible before touching anything.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.zentalix.AppTestSupport;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;
import com.zentalix.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // Stopped without a null check; no test here stops it itself.
        server.stop();
    }

    /** Start with no remembered account: the splash shows the school pictures, skip opens login. */
    @Test
    public void splashShowsSchoolPicturesThenSkipOpensLogin() throws Exception {
        final AppTestSupport app = AppTestSupport.launch();
        app.until(() -> app.front() instanceof WellcomActivity && app.view("img_del").getVisibility() == View.VISIBLE);
        // two showable records with three pictures in all
        assertEquals(3, ((ViewPager) app.view("fli_school_image")).getAdapter().getCount());
        app.click("img_del");
        app.until(LoginActivity.class);
        // The screen text is the failure message, so a failed check shows what was on screen.
        assertTrue(app.screen(), app.screen().contains("密码登录") && app.screen().contains("验证码登录"));
    }

    /** Pictures loaded again after paging to the last one start on the first: a swipe there does not leave. */
    @Test
    public void reloadedPicturesStartOnTheFirst() throws Exception {
        final AppTestSupport app = AppTestSupport.launch();
        app.until(() -> app.front() instanceof WellcomActivity && app.view("img_del").getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) app.view("fli_school_image");
        // Index 2 is the last of the three pages.
        pager.setCurrentItem(2);
        ((WellcomActivity) app.front()).initImg();
        assertEquals(0, pager.getCurrentItem());
        // A leftward drag from x 300 to x 100 over 10 ms, started on the first page; settle lets
        // the pager finish before the check.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 5, 0));
        app.settle(200);
        assertTrue(app.screen(), app.front() instanceof WellcomActivity);
    }
}
