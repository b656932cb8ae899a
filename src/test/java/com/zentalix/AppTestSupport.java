package com.zentalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.http.services.ReqService;

import com.zentalix.stub.server.BackendServer;
import com.zentalix.stub.server.MediaServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a user sees it: starts the launcher named in the manifest, follows every screen
 * it starts (a back stack of activities), and waits for the replies that the HttpServices worker
 * hands to the main looper. Also starts the backend stand-in where the app's string
 * app_interface_url points.
 */
public class AppTestSupport {

    public static final int PORT = 18080;

    private static MediaServer media;

    /** Starts the backend stand-in, and a fresh media-server stand-in next to it. */
    public static BackendServer startBackend() throws Exception {
        if (media != null) {
            media.stop();
        }
        try {
            media = MediaServer.start(MediaServer.DEFAULT_PORT);
        } catch (java.net.BindException e) {
            media = null; // one started by another test sandbox is still listening there
        }
        // A fresh app process has no requests in flight: forget those an earlier test left unanswered
        // (ReqService makes a request of the same kind wait for them); and its User reads this
        // test's settings, not an earlier test's.
        java.lang.reflect.Field inFlight = ReqService.class.getDeclaredField("tasks");
        inFlight.setAccessible(true);
        ((List<?>) inFlight.get(null)).clear();
        java.lang.reflect.Field user = User.class.getDeclaredField("instance");
        user.setAccessible(true);
        user.set(null, null);
        return BackendServer.start(PORT);
    }

    /** The media-server stand-in of the last startBackend (null if another one held the port). */
    public static MediaServer mediaServer() {
        return media;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Unlike until, this only idles the main looper: it opens no started screens and drops no
        // finished ones.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The back stack, bottom first; the last element is the front screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

    /** Starts the app's launcher activity, as the home screen does. */
    public static AppTestSupport launch() {
        // getLaunchIntentForPackage picks the manifest's MAIN/LAUNCHER activity, so the test
        // starts where a user would.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        AppTestSupport app = new AppTestSupport();
        app.open(intent);
        return app;
    }

    /** Starts a screen directly with the extras it reads, as another app or a shortcut would. */
    public static AppTestSupport open(Class<? extends Activity> screen, Intent extras) {
        AppTestSupport app = new AppTestSupport();
        app.open(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen));
        return app;
    }

    /**
     * Puts the intent's screen on the stack, applying the launch rules in order. CLEAR_TASK
     * finishes every screen, the current front is paused and stopped, REORDER_TO_FRONT brings back
     * an existing instance, and otherwise a new activity is built and taken through setup.
     */
    private void open(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                // Finished screens stay in the list until step() destroys them; the check below
                // then skips pausing a front that is already finishing.
                c.get().finish();
            }
        }
        if (!stack.isEmpty() && !front().isFinishing()) {
            // The covered screen is paused and stopped before the new one is built, so its onPause
            // and onStop have already run when the new screen's setup starts.
            stack.get(stack.size() - 1).pause().stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            // an open screen of that class comes back to the front instead of a new one
            for (ActivityController<? extends Activity> c : stack) {
                // Matching is by class name and ignores finishing instances, so a screen that is
                // closing is never brought back.
                if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing()) {
                    // return follows the removal immediately, so the loop's iterator is never
                    // advanced after the list changes.
                    stack.remove(c);
                    stack.add(c.restart().resume());
                    return;
                }
            }
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the new activity through create, start, postCreate, resume and visible,
            // so it is fully shown when it is added.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** One round: runs the main looper, opens the screens that were started, drops finished ones. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each started intent is opened and the looper is idled again, because the new screen's
        // startup can start yet another screen, which this loop then picks up.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component, such as ACTION_VIEW or dial requests, are taken from
            // the queue here and never opened.
            if (next.getComponent() != null) {
                open(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean resume = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                c.pause().stop().destroy();
                // resume is true only when the removed screen was the last element at that moment;
                // for example, with stack [A, B] and B finishing, i=1 equals the new size 1, so A
                // is restarted and resumed below.
                resume = i == stack.size();
            }
        }
        if (resume && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** The front screen is made again from its saved state, as on a rotation. */
    public void recreate() {
        // The step afterwards opens any screens that the rebuilt instance starts.
        stack.get(stack.size() - 1).recreate();
        step();
    }

    /** Steps until the condition holds; fails after ten seconds. */
    public void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // One step always runs first, so even a condition that already holds lets pending replies
        // and started screens be processed.
        step();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + screen());
            }
            Thread.sleep(10);
            step();
        }
    }

    /** Steps until the front screen is of the class, and returns it. */
    public <T extends Activity> T until(final Class<T> screen) throws Exception {
        // isInstance is false for a null front, so an empty stack keeps the wait going.
        until(() -> screen.isInstance(front()));
        return screen.cast(front());
    }

    /** Steps for a while, letting replies arrive. */
    public void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The do-while guarantees at least one step, even when millis is 0.
        do {
            step();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The view of the front screen with the id of this resource name. */
    public View view(String idName) {
        Activity a = front();
        // getIdentifier returns 0 for an unknown name, so findViewById yields null and the
        // AssertionError names the missing id.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + a.getClass().getSimpleName());
        }
        return v;
    }

    /** The view with the id idName inside the view with the id parentId, on the front screen. */
    public View view(String parentId, String idName) {
        View parent = view(parentId);
        View v = parent.findViewById(parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName()));
        if (v == null) {
            throw new AssertionError("no view " + idName + " in " + parentId);
        }
        return v;
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /**
     * From the app's start with no remembered account: skips the school pictures and logs in on
     * the password tab, ending on the home screen.
     */
    public static AppTestSupport loginAs(String username, String password) throws Exception {
        final AppTestSupport app = launch();
        // The close control counts only once it is visible, so the tap lands after the welcome
        // screen has shown it.
        app.until(() -> app.front() instanceof WellcomActivity && app.view("img_del").getVisibility() == View.VISIBLE);
        app.click("img_del");
        app.until(LoginActivity.class);
        app.type("edi_username", username);
        app.type("edi_password", password);
        app.view("login_FrameLayout", "btn_login").performClick();
        app.until(HomeActivity.class);
        return app;
    }

    public void click(String idName) {
        view(idName).performClick();
        step();
    }

    /** The front screen's name and the texts that it and its open dialog show. */
    public String screen() {
        Activity a = front();
        if (a == null) {
            return "(no screen)";
        }
        List<String> texts = new ArrayList<String>();
        collect(a.getWindow().getDecorView(), texts);
        StringBuilder s = new StringBuilder(a.getClass().getSimpleName()).append(": ").append(String.join(" | ", texts));
        // Only the most recent dialog is read, and only while it is still showing, so a dismissed
        // dialog adds no text.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            List<String> dialog = new ArrayList<String>();
            collect(d.getWindow().getDecorView(), dialog);
            s.append("\n  [dialog] ").append(String.join(" | ", dialog));
        }
        return s.toString();
    }

    /**
     * Gathers non-empty TextView texts depth first in child order, skipping every view that is not
     * shown along with its whole subtree; buttons and edit fields are TextViews, so their texts
     * count too.
     */
    private static void collect(View v, List<String> texts) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // branch adds nothing.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Presses a button of the showing alert dialog. */
    public void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        step();
    }
}
