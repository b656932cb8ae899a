/*
 * Robolectric tests that drive the messaging screens against a stub backend started for each test:
 * logging in, opening the SMS tile, picking recipients, sending, and reading the sent and received
 * records. Each test drives the screens through AppTestSupport, which waits for screens, clicks
 * views by id name and types text, and then checks adapters, toasts and the backend's stored rows.
 * Tests that need messages in place seed server.data() before logging in, so the first load
 * already contains them. The helpers read record rows, picker rows and loaded counts, and
 * phoneBook serves an in-memory SQLite database through the PhoneBook provider for the
 * handset-contacts tests.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.zentalix.AppTestSupport;
import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.business.LocalSendSmsActivity;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.activity.common.LocallinkInfoList;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.SMSRecord;
import com.zentalix.rock.safepus.activity.common.SchoolGroupListActivity;
import com.zentalix.rock.safepus.activity.common.SendSms;
import com.zentalix.rock.safepus.activity.common.ShowSelectedShowMoreUsernumberList;
import com.zentalix.rock.safepus.activity.common.SmsCheck;
import com.zentalix.rock.safepus.adapter.bean.DataBean;
import com.zentalix.rock.safepus.fragment.AddressBookFragment;
import com.zentalix.rock.safepus.fragment.SmsFragment;
import com.zentalix.stub.server.BackendServer;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Backend for the current test: created in startBackend, stopped in stopBackend, seeded and
     * read back through data().
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so each test gets its own server instance.
        server = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** A class teacher picks a parent, sends; both sides' records and the conversation show it. */
    @Test
    public void teacherMessageShowsInSentAndInParentsReceivedRecords() throws Exception {
        final AppTestSupport app = AppTestSupport.loginAs("teacher01", "123456");
        // Grid position 3 is the SMS tile: for this teacher it leads to SendSms, while for a
        // parent the same position opens SMSRecord.
        tile(app, 3);
        app.until(SendSms.class);
        // Sending before any recipient is chosen must be refused with the empty-recipient toast
        // and no request.
        app.click("Button_sendsms");
        assertEquals("发送信息用户不能为空!", ShadowToast.getTextOfLatestToast());
        app.click("linear_change");
        app.until(SchoolGroupListActivity.class);
        check(app, "parent", "李爸爸");
        app.click("top_right");
        app.until(SendSms.class);
        // The recipient field sums up the picks as the first name plus a count of all picks.
        assertEquals("李爸爸等1位收信人", text(app, "EditText_userlinkinfo"));
        app.type("EditText_smsinfo", "明天上午开家长会");
        app.click("Button_sendsms");
        // Waits for the success text in the dialog; the positive button then dismisses it so the
        // send screen takes input again.
        app.until(() -> app.screen().contains("发送短信成功！"));
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);

        // top_right on SendSms leads to the sent records, which are waited for as a name:content
        // row.
        app.click("top_right");
        app.until(() -> app.front() instanceof SMSRecord && records(app).contains("李爸爸:明天上午开家长会"));
        // The search box filters the records: a matching word leaves only that row, an unknown
        // name leaves none, and clearing it brings the row back.
        app.type("edi_search", "家长会");
        assertEquals("[李爸爸:明天上午开家长会]", records(app).toString());
        app.type("edi_search", "无此人");
        assertEquals(0, records(app).size());
        app.type("edi_search", "");
        assertTrue(records(app).contains("李爸爸:明天上午开家长会"));

        // log out from More and in as the parent
        app.click("top_left");
        // The two back presses leave the records screen and then the send screen, so home is on
        // top before the More page is opened.
        app.click("top_left");
        app.until(HomeActivity.class);
        app.click("top_left");
        app.until(MorePage.class);
        app.click("btn_logoff");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.until(LoginActivity.class);
        app.type("edi_username", "parent01");
        app.type("edi_password", "123456");
        // The login button is looked up inside login_FrameLayout rather than by its id alone.
        app.view("login_FrameLayout", "btn_login").performClick();
        app.until(HomeActivity.class);
        tile(app, 3);
        // On the parent's side the row is keyed by the teacher's name, not by the parent's.
        app.until(() -> app.front() instanceof SMSRecord && records(app).contains("王老师:明天上午开家长会"));
        ListView list = (ListView) app.view("sms_list");
        // records() lists the wrapped adapter's rows, and the +1 skips the one header row ahead of
        // them: a record at index 0 is clicked at position 1.
        list.performItemClick(null, 1 + records(app).indexOf("王老师:明天上午开家长会"), 0);
        app.until(SmsCheck.class);
        assertEquals("王老师", text(app, "text_top_title"));
        // The first entry of the conversation is a map holding the content and the time.
        Map<?, ?> first = (Map<?, ?>) ((ListView) app.view("check_sms_list")).getAdapter().getItem(0);
        assertEquals("明天上午开家长会", first.get("content"));
        // Only the date part of the time is checked, so the assertion holds whatever minute the
        // message was stored.
        assertTrue(first.get("time").toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    /** Picker for a school account: parent and teacher tabs, each searched, both picks collected. */
    @Test
    public void schoolAccountPicksFromParentAndTeacherTabs() throws Exception {
        // A school account gets both a parent tab and a teacher tab in the picker.
        final AppTestSupport app = AppTestSupport.loginAs("school01", "123456");
        tile(app, 3);
        app.until(SendSms.class);
        app.click("linear_change");
        app.until(SchoolGroupListActivity.class);
        check(app, "parent", "陈妈妈");
        app.click("tab_teacher");
        check(app, "teacher", "赵老师");
        app.click("top_right");
        app.until(SendSms.class);
        // The picks from both tabs are collected, so the count is 2 while the first name comes
        // from the parent tab.
        assertEquals("陈妈妈等2位收信人", text(app, "EditText_userlinkinfo"));
    }

    /** Picker: a contact checked in an open grade is kept beside a contact checked in a group above it. */
    @Test
    public void pickerKeepsContactsCheckedBelowAnEarlierPick() throws Exception {
        final AppTestSupport app = AppTestSupport.loginAs("school01", "123456");
        tile(app, 3);
        app.until(SendSms.class);
        app.click("linear_change");
        app.until(SchoolGroupListActivity.class);
        // The parent tab must have finished loading before switching, so that the teacher tab's
        // load starts on a settled screen.
        app.until(() -> !((AddressBookFragment) app.front().getFragmentManager().findFragmentByTag("parent")).getList().isEmpty());
        app.click("tab_teacher");
        app.step();
        final ListView list = (ListView) app.front().getFragmentManager().findFragmentByTag("teacher").getView()
                .findViewById(R.id.list_parent_adress_book);
        app.until(() -> row(list, "一年级") != null);
        // Tapping the grade row opens it; its contacts appear as rows below it, which the next
        // wait looks for.
        list.performItemClick(row(list, "一年级"), list.getPositionForView(row(list, "一年级")), 0);
        app.until(() -> row(list, "李主任") != null);
        // 张校长 sits in a group above the opened grade and 李主任 inside it, and both boxes are ticked
        // one after the other.
        row(list, "张校长").findViewById(R.id.adress_checkbox).performClick();
        row(list, "李主任").findViewById(R.id.adress_checkbox).performClick();
        app.click("top_right");
        app.until(SendSms.class);
        // Both picks survive, giving a count of 2 with the earlier pick named first.
        assertEquals("张校长等2位收信人", text(app, "EditText_userlinkinfo"));
    }

    /** Sent records to numbers without a name stay apart; after a rotation records and picker show one list each. */
    @Test
    public void recreatedRecordsShowOneListAndUnnamedNumbersApart() throws Exception {
        // Seeded records carry the current time, in the backend's date format, so they fall inside
        // the records' loading window.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String number : new String[]{"13700000001", "13700000002"}) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("sender", "teacher01");
            // An empty user_name makes the number stand as the row's name, so the two records must
            // not collapse into one row.
            m.put("user_name", "");
            m.put("user_number", number);
            m.put("sms_content", "到校" + number);
            m.put("add_time", now);
            server.data().add("message", m);
        }
        AppTestSupport.loginAs("teacher01", "123456");
        // SMSRecord is built through a controller instead of the home grid, so it can be recreated
        // later.
        ActivityController<SMSRecord> records = Robolectric.buildActivity(SMSRecord.class, new Intent()).setup();
        AppTestSupport.await(() -> !records(records.get()).isEmpty());
        // Each unnamed number keeps its own row; the assertion message prints the whole list when
        // it fails.
        assertTrue(records(records.get()).toString(), records(records.get()).containsAll(
                Arrays.asList("13700000001:到校13700000001", "13700000002:到校13700000002")));
        // recreate mimics a configuration change, and idling the main looper runs the work it
        // posts.
        records.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // framlayout1 must hold exactly one child after recreation, so the restored screen does
        // not stack a second list on the first.
        assertEquals(1, ((ViewGroup) records.get().findViewById(R.id.framlayout1)).getChildCount());
        // The picker is checked the same way: one child in framlayout1 after recreation.
        ActivityController<SchoolGroupListActivity> picker = Robolectric.buildActivity(SchoolGroupListActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) picker.get().findViewById(R.id.framlayout1)).getChildCount());
    }

    /** Refusals for a parent, who reaches SendSms from the phone book: no picker, no empty text. */
    @Test
    public void parentIsRefusedThePickerAndAnEmptyMessage() throws Exception {
        // The contacts provider must be registered before the phone-book screen queries it.
        phoneBook();
        AppTestSupport.loginAs("parent01", "123456");
        final AppTestSupport app = AppTestSupport.open(LocallinkInfoList.class, new Intent());
        // Only the two contacts with a number are listed; 王五, who has none, is left out.
        app.until(() -> ((ListView) app.view("ListView_main")).getChildCount() == 2);
        ((ListView) app.view("ListView_main")).getChildAt(0).performClick();
        // Tapping a row opens a popup; its cloud-SMS button carries that contact to SendSms.
        pop(R.id.Button_smscloud).performClick();
        app.until(SendSms.class);
        assertEquals("张三等1位收信人", text(app, "EditText_userlinkinfo"));
        // For a parent the picker is refused with a toast instead of opening.
        app.click("linear_change");
        assertEquals("对不起，您不具备群发短信的权限！", ShadowToast.getTextOfLatestToast());
        // An empty message text is refused, and the screen stays on SendSms.
        app.click("Button_sendsms");
        assertEquals("发送信息内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.front() instanceof SendSms);
    }

    /**
     * Paging for a parent with 100 messages in three days and one five days old: a full page
     * asks for the next, an empty one widens to seven days, then the end; pull down starts over.
     */
    @Test
    public void recordsPageWidenToSevenDaysThenEndAndRefresh() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        for (int i = 0; i <= 100; i++) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("sender", "teacher02");
            m.put("user_name", "陈妈妈");
            m.put("user_number", "13900000002");
            m.put("sms_content", "通知" + i);
            // i from 0 to 99 are 1 to 100 minutes old, so i=0 is the newest; i=100 is five days
            // old, outside the first three-day load but inside seven days.
            m.put("add_time", f.format(new Date(i < 100 ? now - 60000L * (i + 1) : now - 5 * 86400000L)));
            server.data().add("message", m);
        }
        final AppTestSupport app = AppTestSupport.loginAs("parent02", "123456");
        tile(app, 3);
        // The wait is for 100 loaded messages, counted across all contacts.
        app.until(() -> app.front() instanceof SMSRecord && loaded(app) == 100);
        // All messages share one sender, so they fold into one row whose content is the newest,
        // 通知0.
        assertEquals("[赵老师:通知0]", records(app).toString());
        ListView list = (ListView) app.view("sms_list");
        // The footer is the last position of the header-wrapped adapter, and getView returns the
        // footer view to click.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The first click asks for the next page of the three-day window, which comes back empty
        // and gives the no-records toast.
        footer.performClick();
        app.until(() -> "暂无短信记录".equals(ShadowToast.getTextOfLatestToast()));
        // The second click widens the window to seven days, which brings in the five-day-old
        // message for 101 in all.
        footer.performClick();
        app.until(() -> loaded(app) == 101);
        // The third click reaches the end, and the all-loaded toast is shown at once.
        footer.performClick();
        assertEquals("本周所有短信已加载完毕，更多短信记录请前往平台进行查看！", ShadowToast.getTextOfLatestToast());

        // A 500-pixel downward drag (y 100 to 600) is a pull to refresh, which reloads from the
        // start, back to the 100 messages of three days.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 600, 0));
        app.until(() -> loaded(app) == 100);
    }

    /** The handset sends through SmsManager; the toast follows the sent broadcast's result. */
    @Test
    public void handsetSmsToastFollowsTheSentResult() throws Exception {
        // the handset's SMS service, which Robolectric leaves out, answers its queries with defaults
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        // The number to send to comes in as the phoneNumber extra.
        final AppTestSupport app = AppTestSupport.open(LocalSendSmsActivity.class, new Intent().putExtra("phoneNumber", "13700000001"));
        app.type("edi_sms_content", "今天放学晚半小时");
        app.click("btn_send");
        // This toast appears at send time, before any result comes back.
        assertEquals("正在使用本机发送短信！", ShadowToast.getTextOfLatestToast());
        // ShadowSmsManager records the last text sent, with its address, text and sent intent.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13700000001", sent.getDestinationAddress());
        assertEquals("今天放学晚半小时", sent.getText());
        // Firing the sent intent with RESULT_OK stands for the radio's report; step lets the
        // receiver run and show its toast.
        sent.getSentIntent().send(Activity.RESULT_OK);
        app.step();
        assertEquals("短信发送成功！", ShadowToast.getTextOfLatestToast());
        // The same sent intent fired with a failure code must switch the toast to the failure
        // text.
        sent.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        app.step();
        assertEquals("短信发送失败！", ShadowToast.getTextOfLatestToast());
    }

    /** Contacts with a number, a row's local SMS, sync to the server, group SMS, trimming the chosen list. */
    @Test
    public void phoneBookSmsSyncAndGroupMessage() throws Exception {
        phoneBook();
        AppTestSupport.loginAs("teacher01", "123456");
        final AppTestSupport app = AppTestSupport.open(LocallinkInfoList.class, new Intent());
        app.until(() -> ((ListView) app.view("ListView_main")).getChildCount() == 2);
        ListView list = (ListView) app.view("ListView_main");
        // Rows follow the provider's order: 张三 first, then 李四.
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.ItemTitle)).getText().toString());
        assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.ItemTitle)).getText().toString());
        list.getChildAt(0).performClick();
        // The popup shows the tapped contact's number.
        assertEquals("13700000001", ((TextView) pop(R.id.TextView_number)).getText().toString());
        // Local SMS hands off to the system's messaging app through an ACTION_SENDTO intent with
        // an smsto: address.
        pop(R.id.Button_smslocal).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000001", sms.getDataString());

        app.click("top_right");
        // The sync button in the top-right popup uploads the phone book; the success toast marks
        // the end of the upload.
        pop(R.id.Button_syclink).performClick();
        app.until(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
        // Backup rows are stored per client id, read here from the IMSI_NUMBER setting, so only
        // this handset's rows are compared.
        String client = RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_Infos", 0).getString("IMSI_NUMBER", "");
        List<String> kept = new ArrayList<String>();
        for (Map<String, String> row : server.data().rows("backup")) {
            if (client.equals(row.get("clientid"))) {
                kept.add(row.get("name") + "|" + row.get("company") + "|" + row.get("values"));
            }
        }
        // Each row reads name|company|values: 李四's company comes from the organisation row and his
        // values join e-mail and phone; 王五 is uploaded with no values.
        assertEquals("[张三||13700000001, 李四|星光物业|lisi@example.com,01066660000, 王五||]", kept.toString());

        app.click("top_right");
        // Cloud SMS from the popup takes every contact with a number, giving 张三 plus a count of 2.
        pop(R.id.Button_smscloud).performClick();
        app.until(SendSms.class);
        assertEquals("张三等2位收信人", text(app, "EditText_userlinkinfo"));
        // The chosen-numbers screen lists the same picks; tapping a row removes it.
        final AppTestSupport chosen = AppTestSupport.open(ShowSelectedShowMoreUsernumberList.class, new Intent());
        chosen.until(() -> ((ListView) chosen.view("ListView_main")).getChildCount() == 2);
        ((ListView) chosen.view("ListView_main")).getChildAt(0).performClick();
        chosen.until(() -> ((ListView) chosen.view("ListView_main")).getChildCount() == 1);
        // The removal shows in the list RockApplication holds, leaving only 李四.
        List<?> left = RockApplication.getInstance().getList();
        assertEquals(1, left.size());
        assertEquals("李四", ((UserlinkInfoResp) left.get(0)).getUsername());
    }

    // ---- helpers ----

    private static void tile(AppTestSupport app, int position) {
        // The child at the position is passed as the clicked view, with the position as the id
        // too; step runs the work the click posts.
        GridView grid = (GridView) app.view("grid_body");
        grid.performItemClick(grid.getChildAt(position), position, position);
        app.step();
    }

    private static String text(AppTestSupport app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Searches the loaded picker tab (fragment tag) for name and ticks the box of its row. */
    private static void check(final AppTestSupport app, String tab, final String name) throws Exception {
        // step first, so a tab switch made just before has taken effect before its fragment is
        // looked up.
        app.step();
        final ListView list = (ListView) app.front().getFragmentManager().findFragmentByTag(tab).getView()
                .findViewById(R.id.list_parent_adress_book);
        // Waits for the tab's rows before typing, so the search filters loaded data.
        app.until(() -> list.getChildCount() > 0);
        app.type("edi_search", name);
        app.until(() -> row(list, name) != null);
        row(list, name).findViewById(R.id.adress_checkbox).performClick();
        app.step();
    }

    private static View row(ListView list, String name) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.textView1);
            // A prefix match still finds a title that has more text after the name; the first
            // match is returned and null when none matches.
            if (title != null && title.getText().toString().startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown record rows as name:latest content. */
    private static List<String> records(AppTestSupport app) {
        return records(app.front());
    }

    private static List<String> records(Activity screen) {
        // The list's adapter wraps the records adapter for a header; its items are maps with
        // number and content.
        Adapter a = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.sms_list)).getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            Map<?, ?> m = (Map<?, ?>) a.getItem(i);
            rows.add(m.get("number") + ":" + m.get("content"));
        }
        return rows;
    }

    /** Messages loaded by the received records, all contacts together. */
    private static int loaded(AppTestSupport app) {
        int n = 0;
        // The i_receive fragment holds one DataBean per contact, so the sum of their contents
        // counts every message: one bean of 100 gives 100.
        for (DataBean b : ((SmsFragment) app.front().getFragmentManager().findFragmentByTag("i_receive")).getDataBeans()) {
            n += b.getContents().size();
        }
        return n;
    }

    private static View pop(int id) {
        // Reads a view from the popup window shown last, which the shadow application records.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The handset's contacts: 张三 (mobile), 李四 (home phone, e-mail, company), 王五 (no number). */
    private static void phoneBook() {
        // An in-memory database, gone when the test ends.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // people serves the contacts authority; contacts and data serve ContactsContract queries.
        db.execSQL("create table people(_id integer primary key, number text, name text)");
        db.execSQL("create table contacts(_id integer primary key, display_name text)");
        db.execSQL("create table data(_id integer primary key, contact_id integer, mimetype text, data1 text, data2 integer, data4 text)");
        // 王五 has a null number, so he exists as a contact with no phone row.
        Object[][] people = {{1, "13700000001", "张三"}, {2, "01066660000", "李四"}, {3, null, "王五"}};
        for (Object[] p : people) {
            db.execSQL("insert into people values(?, ?, ?)", p);
            db.execSQL("insert into contacts values(?, ?)", new Object[]{p[0], p[2]});
        }
        String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        // Each data row is contact_id, mimetype, data1 (the value), data2 (the type) and data4,
        // which only the organisation row fills.
        Object[][] data = {{1, phone, "13700000001", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null},
                {2, phone, "01066660000", ContactsContract.CommonDataKinds.Phone.TYPE_HOME, null},
                {2, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "lisi@example.com", 1, null},
                {2, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "星光物业", 1, "经理"}};
        for (Object[] d : data) {
            db.execSQL("insert into data(contact_id, mimetype, data1, data2, data4) values(?, ?, ?, ?, ?)", d);
        }
        // The static database must be set before the providers are registered, as queries read it
        // from there.
        PhoneBook.db = db;
        // The same provider class is registered under both authorities.
        Robolectric.setupContentProvider(PhoneBook.class, "contacts");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Answers Contacts.People (authority contacts) and ContactsContract contacts and data from one database. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Shared by every provider instance; phoneBook sets it.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The contacts authority maps to people; otherwise the first path segment names the
            // table, so a query on the data path reads data. Projection, selection and sort go
            // straight to SQLite, so their columns must exist in that table.
            String table = "contacts".equals(uri.getAuthority()) ? "people" : uri.getPathSegments().get(0);
            return db.query(table, projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
