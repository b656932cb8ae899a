/*
 * Robolectric tests of the home screen and the screens reached from it. They cover the greeting
 * title, the tile grid and per-role rights, the notice badge, the advert carousel, the version
 * offer, the profile, about and help, the video transport and media-server settings, and the
 * school pictures wall. Each test gets a fresh backend; most begin with home, which logs in and
 * waits for the title to name the user. Rights arrive asynchronously in the User singleton, so
 * tests wait on its fields first. The badge is read only after throughMore, which leaves home and
 * comes back so the grid is rebuilt with the fetched notice count.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentalix.AppTestSupport;
import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.business.ShowSchoolActivity;
import com.zentalix.rock.safepus.activity.business.ShowSchoolPicActivity;
import com.zentalix.rock.safepus.activity.common.AboutPage;
import com.zentalix.rock.safepus.activity.common.AdressBookPage;
import com.zentalix.rock.safepus.activity.common.ConfigMedioServer;
import com.zentalix.rock.safepus.activity.common.DevicedShow;
import com.zentalix.rock.safepus.activity.common.HelpPage;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.MyschoolgroupList;
import com.zentalix.rock.safepus.activity.common.QuerycardList;
import com.zentalix.rock.safepus.activity.common.QuerynoticeList;
import com.zentalix.rock.safepus.activity.common.SMSRecord;
import com.zentalix.rock.safepus.activity.common.SendSms;
import com.zentalix.rock.safepus.adapter.bean.HomeGridBean;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.stub.server.BackendServer;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new server per test, so changes made to its data stay within that test.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // Runs even after a failed test, so the next test can start its own server.
        server.stop();
    }

    /** Logs in and waits until the home title names the user. */
    private static AppTestSupport home(String user, String name) throws Exception {
        final AppTestSupport app = AppTestSupport.loginAs(user, "123456");
        // Only the start is matched, because the title goes on with the role and a greeting for
        // the time of day.
        app.until(() -> text(app, "text_top_title").startsWith(name));
        return app;
    }

    private static String text(AppTestSupport app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Taps the cell at position of the grid or list with this id. */
    private static void tap(AppTestSupport app, String id, int position) {
        // Passes the child view drawn at that position, with id equal to position. app.step then
        // runs queued work so the opened screen or toast is in place.
        AdapterView<?> grid = (AdapterView<?>) app.view(id);
        grid.performItemClick(grid.getChildAt(position), position, position);
        app.step();
    }

    /** Opens More and comes back, then waits until the home screen shows the notice count again. */
    private static void throughMore(final AppTestSupport app) throws Exception {
        // Captured before leaving, so its adapter can be compared after the return.
        final AdapterView<?> grid = (AdapterView<?>) app.view("grid_body");
        app.click("top_left");
        app.until(MorePage.class);
        // Returning home installs a new adapter on the grid; seeing a different one marks that the
        // rebuilt tiles, with their counts, are in place.
        final Object shown = grid.getAdapter();
        app.click("top_left");
        app.until(() -> app.front() instanceof HomeActivity && grid.getAdapter() != shown);
    }

    /** The notice tile's badge as shown, "" when hidden. */
    private static String badge(AppTestSupport app) {
        AdapterView<?> grid = (AdapterView<?>) app.view("grid_body");
        // Builds the notice tile (position 2) fresh from the adapter instead of reading the drawn
        // child, so the result follows the adapter's current data even before a redraw.
        TextView num = (TextView) grid.getAdapter().getView(2, null, (ViewGroup) grid).findViewById(R.id.home_grid_num);
        // Returns the text only while the badge is VISIBLE; a hidden badge reads as "".
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    /** Taps a tile that opens a screen, checks the screen and goes back home. */
    private static void opens(AppTestSupport app, int tile, Class<? extends Activity> screen) throws Exception {
        tap(app, "grid_body", tile);
        app.until(screen);
        // Waiting for HomeActivity after finish keeps the next tap from landing on the closing
        // screen.
        app.front().finish();
        app.until(HomeActivity.class);
    }

    /** Title, tiles, badge of the last 100 days, rights; the same version is silent. */
    @Test
    public void homeShowsUserTilesBadgeRightsAndEachTileOpensItsScreen() throws Exception {
        final AppTestSupport app = home("school01", "张校长");
        // The greeting depends on the hour, so any of the five greetings is accepted.
        assertTrue(text(app, "text_top_title").matches("张校长学校管理员,(凌晨|上午|中午|下午|晚上)好"));
        AdapterView<?> grid = (AdapterView<?>) app.view("grid_body");
        // Tile titles in grid order; the position of each is what opens uses below.
        String[] tiles = {"视频观看", "考勤打卡", "公告栏", "短信", "校园风采", "通讯录"};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(tiles[i], ((HomeGridBean) grid.getAdapter().getItem(i)).getTitle());
        }
        // Rights come after login; rolenotify is held as a string, while the other two rights are
        // ints.
        app.until(() -> "1".equals(User.getInstance().getRolenotify()));
        assertEquals(1, User.getInstance().getRolevideo());
        assertEquals(1, User.getInstance().getRolePublishNotify());
        throughMore(app);
        // only the school-wide notice reaches the school account
        app.until(() -> "1".equals(badge(app)));
        // The seeded version equals the app's, so no update offer appears.
        assertFalse(app.screen().contains("版本更新"));
        // Each tile position opens its own screen for a school account with all rights.
        opens(app, 0, DevicedShow.class);
        opens(app, 1, QuerycardList.class);
        opens(app, 2, QuerynoticeList.class);
        opens(app, 3, SendSms.class);
        opens(app, 4, ShowSchoolActivity.class);
        opens(app, 5, AdressBookPage.class);
    }

    /** Parent: badge since the stored check time less the one read, SMS record tile, children profile. */
    @Test
    public void parentBadgeSmsTileAndChildren() throws Exception {
        // Stores notice 1's publish date as the last check time in SETTINGInfos before login, so
        // the badge counts notices from then on.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", 0).edit()
                .putString("checkNoticeTime", server.data().find("notice", "id", "1").get("publish_date")).commit();
        final AppTestSupport app = home("parent01", "李爸爸");
        app.until(() -> "1".equals(User.getInstance().getRolenotify()));
        // A parent may read notices but not publish them.
        assertEquals(0, User.getInstance().getRolePublishNotify());
        throughMore(app);
        // notices 1 and 2 since the check time, less the one already read
        app.until(() -> "1".equals(badge(app)));
        // For a parent, tile 3 opens the SMS record screen, where the school account gets SendSms.
        opens(app, 3, SMSRecord.class);
        // top_left opens More, and userinfo there opens the profile.
        app.click("top_left");
        app.click("userinfo");
        app.until(() -> app.front() instanceof MyschoolgroupList && text(app, "TextView_username").equals("李爸爸"));
        assertEquals("家长", text(app, "TextView_userrole"));
        // The school line is hidden for a parent, whose school appears with each child instead.
        assertEquals(View.GONE, app.view("school_t").getVisibility());
        // getView with no recycled view and no parent builds the first child's row directly.
        View child = ((AdapterView<?>) app.view("student_list")).getAdapter().getView(0, null, null);
        assertEquals("李小明(星光实验小学)", ((TextView) child.findViewById(R.id.name_school)).getText().toString());
        assertEquals("一年级-一年级1班", ((TextView) child.findViewById(R.id.grade_class)).getText().toString());
    }

    /** User type 4 is refused on tiles 1-5 and, without the read right, shows no badge. */
    @Test
    public void visitorIsRefusedTilesAndHasNoBadgeWithoutReadRight() throws Exception {
        final AppTestSupport app = home("guest01", "访客");
        // Waiting for the video right shows that the rights have arrived before tiles are tried.
        app.until(() -> User.getInstance().getRolevideo() == 1);
        throughMore(app);
        // the school-wide notice reaches the visitor, but it may not read notices
        assertEquals("", badge(app));
        // Tiles 1 to 5 are each refused with a toast. The toast record is reset first, so a toast
        // from the previous tap cannot satisfy the check.
        for (int tile = 1; tile <= 5; tile++) {
            ShadowToast.reset();
            tap(app, "grid_body", tile);
            assertEquals("此模块无权限使用！", ShadowToast.getTextOfLatestToast());
            // A refused tile leaves home in front, so no screen opened.
            assertTrue(app.front() instanceof HomeActivity);
        }
        // Tile 0 stays open to this user type.
        opens(app, 0, DevicedShow.class);
    }

    /** Adverts from the stand-in; the pager turns every 3 s from the middle, dots follow, touch pauses. */
    @Test
    public void advertCarouselTurnsWithItsDotsAndPausesOnTouch() throws Exception {
        final AppTestSupport app = home("school01", "张校长");
        final ViewPager pager = (ViewPager) app.view("adv_pager");
        final LinearLayout dots = (LinearLayout) app.view("view_roup");
        // Two adverts, so two dots, and the page index modulo 2 picks the dot.
        app.until(() -> dots.getChildCount() == 2);
        // started in the middle of Integer.MAX_VALUE pages, on the first advert
        assertTrue(pager.getCurrentItem() > 1000);
        // Waits until both adverts' pictures have been decoded into the pages.
        app.until(() -> shown(pager, "平安校园上线啦") && shown(pager, "家校互动更便捷"));
        final int page = pager.getCurrentItem();
        // The current page's dot uses bullet_in and the other uses bullet_other; for example, an
        // even page marks dot 0 as current.
        assertEquals(R.drawable.bullet_in, dot(dots, page % 2));
        assertEquals(R.drawable.bullet_other, dot(dots, (page + 1) % 2));
        // The pager turns on its own every 3 s, and the dots swap with it.
        app.until(() -> pager.getCurrentItem() == page + 1);
        assertEquals(R.drawable.bullet_in, dot(dots, (page + 1) % 2));
        assertEquals(R.drawable.bullet_other, dot(dots, page % 2));
        app.until(() -> pager.getCurrentItem() == page + 2);
        // ACTION_DOWN pauses the timer; held is the page at the moment of the touch.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        app.step();
        final int held = pager.getCurrentItem();
        // 3.3 s is longer than one turn, so a carousel that was not paused would have moved.
        app.settle(3300);
        int afterHold = pager.getCurrentItem();
        // released by a cancel: Robolectric never ends the page animation, so an up would fling back
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // afterHold was read before the cancel, so it measures the hold alone; after the cancel
        // the turns resume.
        assertEquals(held, afterHold);
        app.until(() -> pager.getCurrentItem() > held);
        // recreated, as on rotation: the old screen's carousel stops
        app.front().recreate();
        app.step();
        final int left = pager.getCurrentItem();
        app.settle(3300);
        assertEquals(left, pager.getCurrentItem());
    }

    /** An empty advert list in the fetched document shows no carousel. */
    @Test
    public void emptyAdvertListShowsNoCarousel() throws Exception {
        // With no advert rows, the first fetch draws no dots either.
        server.data().rows("advert").clear();
        final AppTestSupport app = home("school01", "张校长");
        // advHandler is private, so reflection reaches it to deliver a result by hand: what 200
        // with a JSON object whose advert array is empty.
        Field adverts = HomeActivity.class.getDeclaredField("advHandler");
        adverts.setAccessible(true);
        ((Handler) adverts.get(app.front())).obtainMessage(200, "{\"平安校园\":[]}").sendToTarget();
        // Gives the message time to be handled; the activity must survive it and add no dots.
        app.settle(300);
        assertTrue(app.front() instanceof HomeActivity);
        assertEquals(0, ((LinearLayout) app.view("view_roup")).getChildCount());
    }

    private static int dot(LinearLayout dots, int i) {
        // Robolectric's drawable shadow reports which resource id the dot background was created
        // from.
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    /** True when a page of the pager shows the picture of the advert with this title. */
    private static boolean shown(ViewPager pager, String title) {
        // Only pages the pager currently holds as children are checked; each page's content
        // description carries its advert's title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (title.equals(page.getContentDescription()) && page.getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    /** A newer version on the server is offered at home start. */
    @Test
    public void newerVersionIsOffered() throws Exception {
        // Raises the server's version above the 1.0 the app reports, which triggers the offer.
        server.data().first("version").put("version", "1.1");
        // Logs in without home's title wait, because the offer dialog may show first.
        final AppTestSupport app = AppTestSupport.loginAs("school01", "123456");
        app.until(() -> app.screen().contains("发现新版本 V1.1，是否现在更新？"));
        assertTrue(app.screen().contains("立即更新"));
    }

    /** More, user info: name, role, school, grade and class of a class teacher. */
    @Test
    public void profileShowsTheTeachersPlace() throws Exception {
        final AppTestSupport app = home("teacher01", "王老师");
        app.click("top_left");
        app.click("userinfo");
        app.until(() -> app.front() instanceof MyschoolgroupList && text(app, "TextView_username").equals("王老师"));
        // The role text for a class teacher; school, grade and class follow from the teacher's
        // place.
        assertEquals("班主任", text(app, "TextView_userrole"));
        assertEquals("星光实验小学", text(app, "TextView_schoolname"));
        assertEquals("一年级", text(app, "TextView_grandname"));
        assertEquals("一年级1班", text(app, "TextView_classname"));
    }

    /** More, about shows name and version; help shows them and loads its page on the main thread. */
    @Test
    public void aboutAndHelpShowVersion() throws Exception {
        final AppTestSupport app = home("school01", "张校长");
        app.click("top_left");
        app.click("introduce");
        app.until(AboutPage.class);
        // About shows the app name and the same version checked in the help screen.
        assertEquals("平安校园  V1.0", text(app, "about_version"));
        // HelpPage is opened directly with an empty Intent rather than through More.
        AppTestSupport help = AppTestSupport.open(HelpPage.class, new Intent());
        assertEquals("平安校园  V1.0", text(help, "version_help"));
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which shows the
        // page was loaded right away.
        assertEquals("http://help.example/webclient/all_help_about/android_szxy_help.html",
                shadowOf((WebView) help.view("webview")).getLastLoadedUrl());
    }

    /** More, video transport: TCP by default, UDP saved and read back. */
    @Test
    public void videoTransportIsSavedAndReadBack() throws Exception {
        final AppTestSupport app = home("school01", "张校长");
        app.click("top_left");
        app.click("btn_video_priority");
        // The latest dialog is the transport chooser. TCP is checked because RTP_OVER_TCP is unset
        // and defaults to true.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_tcp)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radio_udp)).setChecked(true);
        // Only the positive button saves the choice.
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The default given here is true, so the check passes only if false was actually stored.
        assertFalse(RockApplication.getInstance().getSettings().getBoolean("RTP_OVER_TCP", true));
        app.click("btn_video_priority");
        // Reopening the chooser must read the stored value back rather than show TCP again.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_udp)).isChecked());
    }

    /** Empty address or port refused, save read back on the next visit, defaults restored. */
    @Test
    public void mediaServerAddressIsCheckedSavedAndRestored() throws Exception {
        // The settings screen is opened directly and starts with the default address.
        AppTestSupport app = AppTestSupport.open(ConfigMedioServer.class, new Intent());
        assertEquals("127.0.0.1", text(app, "config_ipadd"));
        // An empty address is refused before the port is looked at.
        app.type("config_ipadd", "");
        app.click("submit");
        assertEquals("地址不能为空!", ShadowToast.getTextOfLatestToast());
        app.type("config_ipadd", "localhost");
        app.type("config_port", "");
        app.click("submit");
        assertEquals("端口不能为空!", ShadowToast.getTextOfLatestToast());
        app.type("config_port", "18555");
        app.click("submit");
        assertEquals("保存成功.", ShadowToast.getTextOfLatestToast());
        // A new screen must show the saved address and port, so they were persisted rather than
        // kept in the old screen.
        app = AppTestSupport.open(ConfigMedioServer.class, new Intent());
        assertEquals("localhost", text(app, "config_ipadd"));
        assertEquals("18555", text(app, "config_port"));
        // Restoring writes the defaults back into the settings.
        app.click("submit_default");
        assertEquals("恢复成功.", ShadowToast.getTextOfLatestToast());
        SharedPreferences settings = RockApplication.getInstance().getSettings();
        // The restored port 18554 differs from the saved 18555, which shows the restore really
        // wrote.
        assertEquals("127.0.0.1", settings.getString("K_3GSERVER_IP", ""));
        assertEquals("18554", settings.getString("K_3GSERVER_PORT", ""));
    }

    /** Tile 4 shows the showable records with thumbnails; a record opens with each image's caption. */
    @Test
    public void schoolPicturesWallAndDetail() throws Exception {
        final AppTestSupport app = home("school01", "张校长");
        // Tile 4 opens the school pictures wall.
        tap(app, "grid_body", 4);
        app.until(ShowSchoolActivity.class);
        final AdapterView<?> wall = (AdapterView<?>) app.view("grid_show_school_info");
        // Waits for two records, both drawn, with the first thumbnail already decoded.
        app.until(() -> wall.getAdapter().getCount() == 2 && wall.getChildCount() == 2
                && ((ImageView) wall.getChildAt(0).findViewById(R.id.photo_wall_image)).getDrawable() != null);
        assertEquals("校园一角", ((TextView) wall.getChildAt(0).findViewById(R.id.photo_wall_title)).getText().toString());
        assertEquals("课堂风采", ((TextView) wall.getChildAt(1).findViewById(R.id.photo_wall_title)).getText().toString());
        // Opens the first record's pictures.
        tap(app, "grid_show_school_info", 0);
        app.until(ShowSchoolPicActivity.class);
        assertEquals("校园一角", text(app, "tex_title"));
        assertEquals("教学楼", text(app, "tex_image_info"));
        // No loading text may remain once the record is shown.
        assertFalse(app.screen().contains("正在加载"));
        ViewPager pager = (ViewPager) app.view("fli_school_image_pic");
        // Moving one page on shows the second image's caption, so the caption follows the page.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("操场", text(app, "tex_image_info"));
    }

    /** A picture without a caption shows none, and the next keeps its own (ShowSchoolPicActivity). */
    @Test
    public void pictureCaptionsStayWithTheirImages() throws Exception {
        // Builds a record by hand and passes it as the resp extra. Image 1 has an empty caption,
        // image 2 has a caption, and image 3 has a caption but no picture.
        ShowschoolinfoResp resp = new ShowschoolinfoResp();
        resp.setTitle("校园一角");
        resp.setImage1(server.url().replace("/mobile", "/files/school1.png"));
        resp.setImage1info("");
        resp.setImage2(server.url().replace("/mobile", "/files/school2.png"));
        resp.setImage2info("操场");
        resp.setImage3info("无图的说明");
        Intent intent = new Intent().putExtra("resp", resp);
        AppTestSupport app = AppTestSupport.open(ShowSchoolPicActivity.class, intent);
        // An empty caption shows as empty rather than being filled from elsewhere.
        assertEquals("", text(app, "tex_image_info"));
        ViewPager pager = (ViewPager) app.view("fli_school_image_pic");
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("操场", text(app, "tex_image_info"));
        // Another step must not show image 3's caption, because image 3 has no picture; the field
        // stays empty.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("", text(app, "tex_image_info"));
    }
}
