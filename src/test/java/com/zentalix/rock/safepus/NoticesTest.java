/*
 * Robolectric tests of the notice screens against a stub backend: listing and reading notices,
 * publishing to chosen classes, the rights checks, and two recipient choosers. notices() opens the
 * list only once the home screen reflects the account's name and rights, and relogin switches user
 * through the More page's log-off, so every test reaches the list in the same way. Rights and
 * group ids are varied by editing the account maps in server.data() before the screens that read
 * them. The static state of SendNotice and ChooseNoticeName is reset before each test because it
 * would otherwise carry picks and groups from one test into the next.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.AppTestSupport;
import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.business.ChooseNoticeName;
import com.zentalix.rock.safepus.activity.business.MyChooseNoticeName;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.QuerynoticeContent;
import com.zentalix.rock.safepus.activity.common.QuerynoticeList;
import com.zentalix.rock.safepus.activity.common.SendNotice;
import com.zentalix.rock.safepus.adapter.NoticeAdapter;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.stub.server.BackendServer;
import com.zentalix.zb.http.vo.QuerynoticeResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * Backend for the current test, started in startBackend and stopped in stopBackend.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppTestSupport.startBackend();
        // a fresh process: no recipients chosen yet, no groups loaded
        SendNotice.chooseItem = new ArrayList<HashMap<String, Object>>();
        ChooseNoticeName.setSchoolGroupDatas(null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** A parent lists the school's and the own class's notices, newest first, and reads one. */
    @Test
    public void parentListsAndReadsNotices() throws Exception {
        final AppTestSupport app = AppTestSupport.loginAs("parent01", "123456");
        // The home tile's badge shows two unread notices before the list is opened.
        app.until(() -> "2".equals(badge(app)));
        notices(app, "parent01");
        app.until(() -> titles(app).size() == 2);
        // Newest first: the class notice comes before the school's.
        assertEquals(Arrays.asList("家长会通知", "春季运动会通知"), titles(app));
        // A parent gets no publish option, so its label is absent from the screen.
        assertFalse(app.screen(), app.screen().contains("发布"));
        assertTrue(isNew(app, 0) && isNew(app, 1));

        row(app, 0).performClick();
        app.until(QuerynoticeContent.class);
        app.until(() -> app.screen().contains("家长会定于下周一晚上七点"));
        assertTrue(app.screen(), app.screen().contains("家长会通知") && app.screen().contains("王老师"));

        app.click("top_left");
        app.until(QuerynoticeList.class);
        // After one notice has been read, neither row shows the new marker any more.
        assertFalse(isNew(app, 0) || isNew(app, 1));
        app.click("top_left");
        // Back home, the notice badge is gone.
        app.until(() -> app.front() instanceof HomeActivity && badge(app) == null);
    }

    /** A class teacher publishes to the own class; its parents read it, another class's do not. */
    @Test
    public void teacherPublishesToOwnClassOnly() throws Exception {
        final AppTestSupport app = notices(AppTestSupport.loginAs("teacher01", "123456"), "teacher01");
        app.until(() -> titles(app).size() == 2);
        app.click("top_right");
        app.until(SendNotice.class);
        app.click("lin_choose_user");
        app.until(MyChooseNoticeName.class);
        app.until(() -> ((ExpandableListView) app.view("notice_exlv")).getExpandableListAdapter() != null);
        ExpandableListAdapter groups = ((ExpandableListView) app.view("notice_exlv")).getExpandableListAdapter();
        // A class teacher sees one group, the school, with one child, the teacher's own class.
        assertEquals(1, groups.getGroupCount());
        assertEquals(1, groups.getChildrenCount(0));
        assertTrue(app.screen(), app.screen().contains("星光实验小学") && app.screen().contains("一年级"));

        app.click("notice_cb");
        app.click("top_right");
        app.until(SendNotice.class);
        // The summary shows the first chosen class and the number of items.
        assertEquals("一年级1班等1项", ((TextView) app.view("edit_chooseaddressee")).getText().toString());
        // The title goes into EditText_userlinkinfo and the content into EditText_smsinfo.
        app.type("EditText_userlinkinfo", "秋游通知");
        app.type("EditText_smsinfo", "下周三秋游，请带午餐。");
        app.click("top_right");
        app.until(() -> app.screen().contains("发送公告成功！"));
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.click("top_left");
        // Back on the list there are three notices, the new one on top.
        app.until(() -> app.front() instanceof QuerynoticeList && titles(app).size() == 3);
        assertEquals("秋游通知", titles(app).get(0));

        // A parent of that class sees the new notice and can open it.
        relogin(app, "parent01");
        app.until(() -> titles(app).size() == 3);
        row(app, 0).performClick();
        app.until(() -> app.front() instanceof QuerynoticeContent && app.screen().contains("下周三秋游"));

        app.click("top_left");
        app.until(QuerynoticeList.class);
        // A parent of another class still sees only the school's notice.
        relogin(app, "parent02");
        app.until(() -> titles(app).size() > 0);
        assertEquals(Arrays.asList("春季运动会通知"), titles(app));
    }

    /** The read right, the demo account and the publish right are checked before any request. */
    @Test
    public void rightsAreChecked() throws Exception {
        // Rights are stored as "0" strings, which turns off reading for parent02 and publishing
        // for grade01.
        server.data().account("parent02").put("role_read_notify", "0");
        server.data().account("grade01").put("role_publish_notify", "0");
        final AppTestSupport app = notices(AppTestSupport.loginAs("parent02", "123456"), "parent02");
        // A fixed settle instead of a wait, as a refusal brings no list to wait for.
        app.settle(300);
        assertTrue(app.screen(), app.screen().contains("您未开通查看公告业务！"));
        assertTrue(titles(app).isEmpty());

        // The demo account can read notices but is refused publishing with a toast.
        relogin(app, "10086");
        app.until(() -> titles(app).size() > 0);
        app.click("top_right");
        assertEquals("体验用户不支持发送公告功能！", ShadowToast.getTextOfLatestToast());

        relogin(app, "grade01");
        app.click("top_right");
        assertEquals("您还未开通发布功能权限！", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the list on top; no send screen is opened.
        assertTrue(app.front() instanceof QuerynoticeList);
    }

    /**
     * Empty title, empty content and no recipient are refused in that order; a grade
     * account chooses from its grade's classes; hiding the list collapses its groups.
     */
    @Test
    public void sendNoticeChecksAndGradeChooser() throws Exception {
        final AppTestSupport app = notices(AppTestSupport.loginAs("grade01", "123456"), "grade01");
        app.click("top_right");
        app.until(SendNotice.class);
        // Each send is refused by the first empty field, so the checks happen in order: title,
        // content, then recipient.
        app.click("top_right");
        assertEquals("公告标题不能为空!", ShadowToast.getTextOfLatestToast());
        app.type("EditText_userlinkinfo", "期中考试");
        app.click("top_right");
        assertEquals("公告内容不能为空!", ShadowToast.getTextOfLatestToast());
        app.type("EditText_smsinfo", "下周一期中考试。");
        app.click("top_right");
        assertEquals("请选择公告收件人", ShadowToast.getTextOfLatestToast());

        app.click("lin_choose_user");
        app.until(MyChooseNoticeName.class);
        app.until(() -> ((ExpandableListView) app.view("notice_exlv")).getExpandableListAdapter() != null);
        ExpandableListView list = (ExpandableListView) app.view("notice_exlv");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // A grade account gets one group holding its grade's two classes.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        list.expandGroup(0);
        // notice_rl toggles the list between hidden and shown, and showing it again leaves the
        // expanded group collapsed.
        app.click("notice_rl");
        assertEquals(View.GONE, list.getVisibility());
        app.click("notice_rl");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(list.isGroupExpanded(0));

        // Ticking the group's box takes both classes, so the summary counts 2 items.
        app.click("notice_cb");
        assertTrue(((CheckBox) app.view("notice_cb")).isChecked());
        app.click("top_right");
        app.until(SendNotice.class);
        assertEquals("一年级1班等2项", ((TextView) app.view("edit_chooseaddressee")).getText().toString());
    }

    /** The older chooser, started with the extra the notice screens carry, hands over classes with their level. */
    @Test
    public void olderChooserHandsOverClasses() throws Exception {
        AppTestSupport home = notices(AppTestSupport.loginAs("school01", "123456"), "school01");
        // The chooser needs the extras the notice list was started with, copied here from its
        // intent.
        final AppTestSupport app = AppTestSupport.open(ChooseNoticeName.class, new Intent().putExtras(home.front().getIntent()));
        app.until(() -> ((ListView) app.view("schoolgrouplist")).getAdapter() != null);
        ListView list = (ListView) app.view("schoolgrouplist");
        // Two rows at first; tapping row 0 opens it and adds its two classes, making 4, and row 2
        // is then a class.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        app.click("top_right");
        app.until(SendNotice.class);
        assertEquals(1, SendNotice.chooseItem.size());
        // The handed-over class keeps its id, 5, and its level, 2.
        assertEquals(5, SendNotice.chooseItem.get(0).get("id"));
        assertEquals(2, SendNotice.chooseItem.get(0).get("info_level"));
    }

    /** Older chooser: a class teacher's class is found after another class of the grade. */
    @Test
    public void olderChooserFindsTheTeachersClassAfterAnother() throws Exception {
        // The teacher logs in with group 5, the own class; the group is switched to 2 before the
        // chooser loads.
        server.data().account("teacher01").put("groupid", "5");
        AppTestSupport home = notices(AppTestSupport.loginAs("teacher01", "123456"), "teacher01");
        // the group list now holds the whole grade: class 4 before the teacher's class 5
        server.data().account("teacher01").put("groupid", "2");
        final AppTestSupport app = AppTestSupport.open(ChooseNoticeName.class, new Intent().putExtras(home.front().getIntent()));
        app.until(() -> ((ListView) app.view("schoolgrouplist")).getAdapter() != null);
        ListView list = (ListView) app.view("schoolgrouplist");
        // One grade row; opening it puts 一年级2班 at position 1, so the teacher's class is found
        // although class 4 comes first.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("一年级2班", ((Map<?, ?>) list.getAdapter().getItem(1)).get("name"));
    }

    /**
     * Older chooser: done after an empty reply chooses nothing; the last grade, without
     * classes, is tapped twice; a level-3 row on a grade row's recycled view toggles nothing.
     */
    @Test
    public void olderChooserEmptyReplyAndLastGradeWithoutClasses() throws Exception {
        AppTestSupport home = notices(AppTestSupport.loginAs("school01", "123456"), "school01");
        Intent extras = new Intent().putExtras(home.front().getIntent());
        // Group 99 gives an empty reply, which shows the no-data text.
        server.data().account("school01").put("groupid", "99");
        final AppTestSupport app = AppTestSupport.open(ChooseNoticeName.class, extras);
        app.until(() -> app.screen().contains("未获取到数据！"));
        app.click("top_right");
        app.until(SendNotice.class);
        // Done with nothing loaded hands over an empty choice.
        assertTrue(SendNotice.chooseItem.isEmpty());

        server.data().account("school01").put("groupid", "1");
        Map<String, String> grade = new HashMap<String, String>();
        grade.put("name", "三年级");
        grade.put("parent_id", "1");
        grade.put("info_level", "1");
        // A grade with no classes under group 1 becomes the third row, position 2.
        server.data().add("group", grade);
        final AppTestSupport chooser = AppTestSupport.open(ChooseNoticeName.class, extras);
        chooser.until(() -> ((ListView) chooser.view("schoolgrouplist")).getAdapter() != null);
        ListView list = (ListView) chooser.view("schoolgrouplist");
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 2, 2);
        // Tapping the classless grade twice adds no rows, so the count stays at 3.
        assertEquals(3, list.getAdapter().getCount());

        List<HashMap<String, Object>> rows = Arrays.asList(group(1), group(3));
        // NoticeAdapter is tried directly: the view built for the level-1 row 0 is reused for the
        // level-3 row 1.
        NoticeAdapter adapter = new NoticeAdapter(chooser.front(), rows);
        adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.itemImage2).performClick();
        // Clicking the image on the reused view leaves row 0's checked value at 0.
        assertEquals(0, rows.get(0).get("checked"));
    }

    /**
     * A chooser row with the keys NoticeAdapter reads: name, spread, level and checked, all unset
     * but the level.
     */
    private static HashMap<String, Object> group(int level) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("name", "组" + level);
        row.put("spread", 0);
        row.put("level", level);
        row.put("checked", 0);
        return row;
    }

    /** Opens the notice tile once the home screen has the user's school data and rights. */
    private AppTestSupport notices(final AppTestSupport app, String user) throws Exception {
        // The account map the stub backend logs this user in with.
        final Map<String, String> a = server.data().account(user);
        // Waits until the title shows the account's name and User holds its rights, the read right
        // compared as a string and the publish right as an int, so the tile is tapped with this
        // login's rights and not the previous one's.
        app.until(() -> ((TextView) app.view("text_top_title")).getText().toString().contains(a.get("name"))
                && User.getInstance().getRolenotify().equals(a.get("role_read_notify"))
                && User.getInstance().getRolePublishNotify() == Integer.parseInt(a.get("role_publish_notify")));
        ((GridView) app.view("grid_body")).performItemClick(null, 2, 2);
        // Position 2 of the home grid opens the notice list.
        app.until(QuerynoticeList.class);
        return app;
    }

    /** From the notice list: back home, log out on the More page, log in as user, open the notices. */
    private void relogin(final AppTestSupport app, String user) throws Exception {
        app.click("top_left");
        app.until(HomeActivity.class);
        app.click("top_left");
        app.until(MorePage.class);
        app.click("btn_logoff");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.until(LoginActivity.class);
        app.type("edi_username", user);
        app.type("edi_password", "123456");
        app.view("login_FrameLayout", "btn_login").performClick();
        app.until(HomeActivity.class);
        notices(app, user);
    }

    /** The notice tile's badge, or null when it shows none. */
    private static String badge(AppTestSupport app) {
        // Position 2 is the notice tile; home_grid_num is looked up by name at run time, and a
        // missing tile, a missing view or a hidden badge all give null.
        View tile = ((GridView) app.view("grid_body")).getChildAt(2);
        TextView num = tile == null ? null : (TextView) tile.findViewById(app.front().getResources()
                .getIdentifier("home_grid_num", "id", app.front().getPackageName()));
        return num == null || num.getVisibility() != View.VISIBLE ? null : num.getText().toString();
    }

    private static List<String> titles(AppTestSupport app) {
        ListView list = (ListView) app.view("my_gas_list");
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The list's items are QuerynoticeResp objects, read for their titles.
            titles.add(((QuerynoticeResp) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static View row(AppTestSupport app, int i) throws Exception {
        final ListView list = (ListView) app.view("my_gas_list");
        // Waits until the list has laid out more than i rows.
        app.until(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static boolean isNew(AppTestSupport app, int i) throws Exception {
        // The tex_news_type marker is visible only on rows shown as new.
        View marker = row(app, i).findViewById(app.front().getResources().getIdentifier("tex_news_type", "id", app.front().getPackageName()));
        return marker.getVisibility() == View.VISIBLE;
    }
}
