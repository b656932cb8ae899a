/*
 * Drives the camera screens under Robolectric against a BackendServer and a MediaServer: the
 * device tree in DevicedShow's tabs, DeviceList, playback in NewEnadlePtzAndPlayDevice, the camera
 * controls, and refusals. cameras logs in and opens DevicedShow, then waits until the tab's
 * fragment exists and the media-server list is cached. play then taps through the tree to the
 * class camera and waits for its first frame. tap and tile walk the Node rows of the tab's
 * ListView. Each row holds a GridVideoBean whose camera list matches its grid_gv children index
 * for index.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.livepoly.player.LivepolyPlayer;
import com.zentalix.AppTestSupport;
import com.zentalix.rock.safepus.activity.common.DeviceList;
import com.zentalix.rock.safepus.activity.common.DevicedShow;
import com.zentalix.rock.safepus.activity.common.NewEnadlePtzAndPlayDevice;
import com.zentalix.rock.safepus.adapter.bean.GridVideoBean;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.utils.Node;
import com.zentalix.stub.server.BackendServer;
import com.zentalix.stub.server.MediaServer;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Every control command must carry this stream URL of the class camera.
     */
    private static final String CLASS_CAMERA_URL = "rtsp://127.0.0.1:18554/cam002";

    private BackendServer server;
    private MediaServer media;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        media = AppTestSupport.mediaServer();
        // Any check of the storage state during these tests sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A parent's class tab holds the class camera only; the whole-school tab adds the gate. */
    @Test
    public void parentSeesClassTabAndWholeSchoolTab() throws Exception {
        AppTestSupport app = cameras("parent01", "parent");
        tap(app, "parent", "一年级1班");
        // The parent tab lists the class camera as online and leaves out the gate.
        assertTrue(app.screen(), app.screen().contains("一年级1班教室 | 在线"));
        assertFalse(app.screen(), app.screen().contains("学校大门"));
        app.click("tab_teacher");
        // The whole-school tab adds the gate, also online.
        assertTrue(app.screen(), app.screen().contains("学校大门 | 在线"));
    }

    /** DeviceList, started directly, shows the same cameras as an expandable list. */
    @Test
    public void deviceListShowsCamerasAfterSchoolauthority() throws Exception {
        AppTestSupport.loginAs("teacher01", "123456");
        // Opened directly, so it depends on the session that loginAs left in the app.
        final AppTestSupport app = AppTestSupport.open(DeviceList.class, new Intent());
        final ListView list = (ListView) app.view("device_list");
        // The adapter appears only once the device data has arrived.
        app.until(() -> list.getAdapter() != null);
        assertTrue(app.screen(), app.screen().contains("星光实验小学 | 一年级 | 学校大门"));
        // Clicks at positions 1 and then 2 open the next levels; after that, row 3 is the class
        // camera.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        app.step();
        assertTrue(app.screen(), app.screen().contains("一年级 | 一年级1班 | 一年级1班教室 | 学校大门"));
        // Only the branch that was opened is listed, so the second grade stays hidden.
        assertFalse(app.screen(), app.screen().contains("二年级"));
        list.performItemClick(null, 3, 3);
        app.until(NewEnadlePtzAndPlayDevice.class);
        assertEquals("一年级1班  一年级1班教室", ((TextView) app.view("schoolname")).getText().toString());
    }

    /**
     * A class teacher plays the class camera: the player connects to the media server, the
     * first frame becomes the tile's thumbnail, and leaving the screen closes the connection.
     */
    @Test
    public void playsClassCameraAndKeepsItsThumbnail() throws Exception {
        final AppTestSupport app = play("teacher01");
        assertEquals("一年级1班  一年级1班教室", ((TextView) app.view("schoolname")).getText().toString());
        // Playing holds exactly one connection to the media server.
        assertEquals(1, media.connections());
        app.click("top_left");
        app.until(DevicedShow.class);
        // The connection closes after the screen is left, so the count is polled instead of read
        // once.
        app.until(() -> media.connections() == 0);
        tap(app, "teacher", "一年级");
        tap(app, "teacher", "一年级1班");
        ImageView photo = (ImageView) tile(app, "teacher", "一年级1班教室").findViewById(id(app, "photo"));
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // The tile now shows a bitmap 320 pixels wide, taken from the played stream.
        assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /** Arrows, zoom, channel and mode reach the media server as NDISP commands of the stream. */
    @Test
    public void controlsReachMediaServer() throws Exception {
        final AppTestSupport app = play("teacher01");
        app.click("ctrl_u");
        app.click("ctrl_r");
        app.click("ctrl_b");
        ((Spinner) app.view("ctrl_c")).setSelection(3, false);
        app.step();
        ((Spinner) app.view("ctrl_m")).setSelection(2, false);
        app.step();
        // The five controls give six commands in all, as listed below.
        app.until(() -> media.commands().size() == 6);
        List<String> got = new ArrayList<String>();
        for (MediaServer.Command c : media.commands()) {
            assertEquals(CLASS_CAMERA_URL, c.url);
            got.add(c.toString());
        }
        Collections.sort(got); // each command travels on its own thread
        // The comparison is on the sorted strings, because arrival order is not fixed.
        assertEquals(Arrays.asList("mchr 03", "mqda", "rtpr 20", "stop", "uppr 20", "zapr 01"), got);
    }

    /** Without the video right a tile is refused on the spot. */
    @Test
    public void refusedWithoutVideoRight() throws Exception {
        AppTestSupport app = cameras("parent02", "parent");
        app.click("tab_teacher");
        tap(app, "teacher", "学校大门");
        // The refusal is immediate, with no server call, so the toast is read at once.
        assertEquals("您还未开通看视频业务！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof DevicedShow);
    }

    /**
     * An offline camera is listed as such, and Playable refuses it with the server's reason, also
     * when the refusal comes after the screen is left.
     */
    @Test
    public void offlineCameraRefusedByPlayable() throws Exception {
        AppTestSupport app = cameras("school01", "teacher");
        tap(app, "teacher", "二年级");
        tap(app, "teacher", "二年级1班");
        assertTrue(app.screen(), app.screen().contains("二年级1班教室 | 离线"));
        tap(app, "teacher", "二年级1班教室");
        app.until(() -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.front() instanceof DevicedShow);
        assertEquals(0, media.connections());
        // Counting toasts now lets the wait below detect a new one.
        final int told = ShadowToast.shownToastCount();
        View tile = tile(app, "teacher", "二年级1班教室");
        ((GridView) tile.getParent()).performItemClick(tile, 0, 0);
        // Finishing right after the tap makes the refusal arrive after the screen is gone; the
        // toast must still appear.
        app.front().finish();
        app.until(() -> ShadowToast.shownToastCount() > told);
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        assertFalse(app.front() instanceof DevicedShow);
    }

    // ---- helpers ----

    /** Logs in, waits for the profile on the home title, and opens the cameras (home tile 0). */
    private static AppTestSupport cameras(String user, String tab) throws Exception {
        final AppTestSupport app = AppTestSupport.loginAs(user, "123456");
        // The title gains a comma once the profile has loaded, which marks the end of the login.
        app.until(() -> ((TextView) app.view("text_top_title")).getText().toString().contains(","));
        GridView tiles = (GridView) app.view("grid_body");
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        app.until(DevicedShow.class);
        // Both must hold before tap and tile can read the tab's tree and before a camera can be
        // played.
        app.until(() -> app.front().getFragmentManager().findFragmentByTag(tab) != null
                && CacheHelper.getInstance(app.front()).getCacheCounter(MediaServerlistResp.class) > 0);
        return app;
    }

    /** From the start to the class camera's play screen, its first frame shown. */
    private static AppTestSupport play(String user) throws Exception {
        final AppTestSupport app = cameras(user, "teacher");
        tap(app, "teacher", "一年级");
        tap(app, "teacher", "一年级1班");
        tap(app, "teacher", "一年级1班教室");
        app.until(NewEnadlePtzAndPlayDevice.class);
        // getMBitmap stays null until the first frame has been decoded.
        app.until(() -> ((LivepolyPlayer) app.view("cameraView")).getMBitmap() != null);
        return app;
    }

    /** Taps the group row or the camera tile of that name in the tab's tree. */
    private static void tap(AppTestSupport app, String tab, String name) throws Exception {
        View tile = tile(app, tab, name);
        // A camera tile is clicked inside its own grid at its child index; otherwise the name is
        // taken as a group row of the tree.
        if (tile != null) {
            GridView grid = (GridView) tile.getParent();
            int at = grid.indexOfChild(tile);
            grid.performItemClick(tile, at, at);
        } else {
            ListView tree = tree(app, tab);
            // Only the rows laid out on screen are searched, and child i matches item i only while
            // the list is scrolled to its top.
            for (int i = 0; i < tree.getChildCount(); i++) {
                Node node = (Node) tree.getItemAtPosition(i);
                if (name.equals(node.getName())) {
                    tree.performItemClick(tree.getChildAt(i), i, i);
                    app.step();
                    return;
                }
            }
            // Fails with the screen text, so a missing name shows what was visible.
            throw new AssertionError("no " + name + " on " + app.screen());
        }
        app.step();
    }

    /** The shown tile of the camera in the tab's tree, or null. */
    private static View tile(AppTestSupport app, String tab, String camera) throws Exception {
        // Runs pending work first so the tree reflects the last tap.
        app.step();
        ListView tree = tree(app, tab);
        for (int i = 0; i < tree.getChildCount(); i++) {
            List<DevicelistResp> cameras = ((GridVideoBean) ((Node) tree.getItemAtPosition(i)).getObject())
                    .getDevicelistRespList();
            // Group rows have no camera list, and the null check skips them.
            for (int j = 0; cameras != null && j < cameras.size(); j++) {
                if (camera.equals(cameras.get(j).getName())) {
                    // Camera j of row i is the j-th child of that row's grid_gv.
                    return ((GridView) tree.getChildAt(i).findViewById(id(app, "grid_gv"))).getChildAt(j);
                }
            }
        }
        return null;
    }

    private static ListView tree(AppTestSupport app, String tab) {
        // The tab's fragment is found by its tag; gf_lv is its tree list.
        return (ListView) app.front().getFragmentManager().findFragmentByTag(tab).getView()
                .findViewById(id(app, "gf_lv"));
    }

    private static int id(AppTestSupport app, String name) {
        Activity a = app.front();
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
