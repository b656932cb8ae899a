package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.zentalix.AppTestSupport;
import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.common.AdressBookPage;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.activity.common.Schoolgrouplist;
import com.zentalix.rock.safepus.activity.common.SendSms;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.rock.safepus.fragment.AddressBookFragment;
import com.zentalix.stub.server.BackendServer;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private static final String SCHOOL = "星光实验小学", GRADE1 = "一年级", GRADE2 = "二年级";
    /**
     * A contact with two numbers shows them joined by "|" inside the parentheses.
     */
    private static final String LIU = "刘妈妈(13900000003|13900000004)";

    private BackendServer server;
    private AppTestSupport app;

    @Before
    public void startBackend() throws Exception {
        // Runs before each test, so static app state is reset and a fresh backend serves every
        // test.
        server = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** A school account's parents: two grades that open and close, a contact offers a platform message. */
    @Test
    public void schoolBrowsesParentsByGradeAndMessagesOne() throws Exception {
        AddressBookFragment book = openAddressBook("school01", "parent");
        // The tree starts closed, showing only the school and its grades; tapping a grade opens it
        // in place.
        assertEquals(Arrays.asList(SCHOOL, GRADE1, GRADE2), rows(book));
        tap(book, GRADE1);
        tap(book, GRADE2);
        assertEquals(Arrays.asList(SCHOOL, GRADE1, "一年级1班", "一年级2班", GRADE2, "二年级1班"), rows(book));
        tap(book, GRADE2);
        // A second tap on GRADE2 closes it while GRADE1 stays open.
        assertEquals(Arrays.asList(SCHOOL, GRADE1, "一年级1班", "一年级2班", GRADE2), rows(book));
        tap(book, "一年级1班");
        // Opening a class inserts its parents directly after it, at positions 3 and 4 of the list.
        assertEquals(Arrays.asList("李爸爸(13900000001)", LIU), rows(book).subList(3, 5));
        tap(book, LIU);
        // The school account's contact dialog offers four items, and item 0 opens SendSms
        // addressed to that contact.
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        app.until(SendSms.class);
        assertTrue(app.screen(), app.screen().contains("刘妈妈等1位收信人"));
    }

    /** A class teacher sees only the parents of the own class; SMS goes to every number, a call to the first. */
    @Test
    public void classTeacherSeesOwnClassParentsAndReachesThem() throws Exception {
        AddressBookFragment book = openAddressBook("teacher01", "parent");
        assertEquals(View.GONE, app.view("lin_tabs").getVisibility());
        tap(book, GRADE1);
        tap(book, "一年级1班");
        assertEquals(Arrays.asList(SCHOOL, GRADE1, "一年级1班", "李爸爸(13900000001)", LIU), rows(book));
        // choose returns the started intent: SMS goes to both stored numbers as "smsto:a,b", while
        // the call uses only the first.
        assertEquals("smsto:13900000003,13900000004", choose(book, LIU, 1).getData().toString());
        assertEquals("tel:13900000003", choose(book, LIU, 2).getData().toString());
    }

    /** A parent sees only the teachers of the own class, and gets handset SMS and call only. */
    @Test
    public void parentSeesOwnClassTeachersOnly() throws Exception {
        // The teacher contact with id 3 gets a second number before login, so the handset actions
        // are tested with two numbers.
        server.data().find("contact", "id", "3").put("mobiles", "13800000003,13800000013");
        AddressBookFragment book = openAddressBook("parent01", "teacher");
        assertEquals(View.GONE, app.view("lin_tabs").getVisibility());
        tap(book, GRADE1);
        tap(book, "一年级1班");
        String wang = "王老师(13800000003|13800000013)";
        assertEquals(Arrays.asList(SCHOOL, GRADE1, "一年级1班", wang), rows(book));
        Intent sms = choose(book, wang, 0);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000003,13800000013", sms.getData().toString());
        // A parent's dialog has three items, where the school account's has four, and SMS is item
        // 0 here rather than item 1.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        assertEquals("tel:13800000003", choose(book, wang, 1).getData().toString());
    }

    /** The search field filters by name or number, an empty key restores the tree; the demo account may not send. */
    @Test
    public void searchFiltersByNameOrNumberAndDemoMayNotSend() throws Exception {
        AddressBookFragment book = openAddressBook("10086", "parent");
        app.type("edi_search", "刘");
        // A name key gives a flat list of matching contacts only, with no school, grade or class
        // rows.
        assertEquals(Arrays.asList(LIU), rows(book));
        app.type("edi_search", "13900000005");
        assertEquals(Arrays.asList("周爸爸(13900000005)"), rows(book));
        app.type("edi_search", "");
        assertEquals(Arrays.asList(SCHOOL, GRADE1, GRADE2), rows(book));
        app.type("edi_search", "李");
        choose(book, "李爸爸(13900000001)", 0);
        // As the demo account, choosing SMS shows a refusal toast instead of sending; the intent
        // that choose returns is ignored here.
        assertEquals("此模块无权限使用！", ShadowToast.getTextOfLatestToast());
    }

    /** After a rotation the address book shows one list, not the restored one beside a new one. */
    @Test
    public void recreatedAddressBookShowsOneList() throws Exception {
        AppTestSupport.loginAs("school01", "123456");
        // A second AdressBookPage is built on its own, outside the back stack, and recreated to
        // mimic a rotation.
        ActivityController<AdressBookPage> book = Robolectric.buildActivity(AdressBookPage.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child in framlayout1 shows that the fragment restored from saved state was
        // not joined by a newly added one.
        assertEquals(1, ((ViewGroup) book.get().findViewById(R.id.framlayout1)).getChildCount());
    }

    /** Two top-level groups each keep their own contacts (teachers tab of a school account). */
    @Test
    public void twoTopLevelGroupsKeepTheirOwnContacts() throws Exception {
        // Group 7 is added at info_level 0 with parent_id 1, making a second top-level group
        // beside the school.
        server.data().add("group", row("id", "7", "name", "行政办公室", "parent_id", "1", "info_level", "0"));
        // usertype 2 and schoolgroupid 7 place this new teacher in the added group.
        server.data().add("contact", row("name", "钱老师", "mobiles", "13800000006", "usertype", "2",
                "schoolgroupid", "7", "username", ""));
        openAddressBook("school01", "parent");
        app.click("tab_teacher");
        AddressBookFragment book = loaded("teacher");
        // 张校长 follows the school row and 钱老师 follows the new group, so each contact stays under
        // its own group.
        assertEquals(Arrays.asList(SCHOOL, "张校长(13800000001)", GRADE1, GRADE2, "行政办公室", "钱老师(13800000006)"),
                rows(book));
    }

    /** The platform picker: tree rows, parent/teacher buttons keep each tab's rows, confirm returns the checked. */
    @Test
    public void pickerSwitchesTabsAndConfirmsCheckedContact() throws Exception {
        AppTestSupport.loginAs("school01", "123456");
        // The picker is opened directly, as a shortcut would, in a new AppTestSupport; the login
        // only leaves the account state behind.
        app = AppTestSupport.open(Schoolgrouplist.class, new Intent());
        app.until(() -> picker().size() == 2);
        assertEquals(View.VISIBLE, app.view("lin_usertype").getVisibility());
        assertFalse(app.screen().contains("正在加载"));
        tapPicker(GRADE1);
        tapPicker("一年级1班");
        // Picker rows put three spaces between the name and the number in parentheses; tapping a
        // contact checks it without changing the rows.
        tapPicker("刘妈妈   (13900000003)");
        List<String> parents = Arrays.asList(GRADE1, "一年级1班", "李爸爸   (13900000001)", "刘妈妈   (13900000003)", "一年级2班", GRADE2);
        assertEquals(parents, picker());
        app.click("btn_choose_parent");
        assertEquals(parents, picker());
        app.click("btn_choose_teacher");
        // The teachers tab loads separately from the server, so this waits for its rows to arrive.
        app.until(() -> picker().equals(Arrays.asList(SCHOOL, GRADE1, GRADE2)));
        // The active button's colour; 0xFFB0BEC5 below is the inactive one.
        assertEquals(0xFF26A69A, color("btn_choose_teacher"));
        app.click("btn_choose_teacher");
        assertEquals(Arrays.asList(SCHOOL, GRADE1, GRADE2), picker());
        app.click("btn_choose_parent");
        assertEquals(parents, picker());
        assertEquals(0xFF26A69A, color("btn_choose_parent"));
        assertEquals(0xFFB0BEC5, color("btn_choose_teacher"));
        app.view("btn_checked_users").performClick();
        // The confirm button starts HomeActivity directly; reading the intent from the shadow
        // without calling step() leaves the picker in front.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        List<UserlinkInfoResp> chosen = home.getExtras().getParcelableArrayList("bunble1");
        assertEquals(1, chosen.size());
        // The returned contact keeps both numbers joined by "|", the same form the address book
        // showed.
        assertEquals("13900000003|13900000004", chosen.get(0).getMobiles());
    }

    /** Tree: closing the school keeps the grades; unchecking the last row unchecks its class. */
    @Test
    public void pickerClosesSchoolAndUnchecksTheLastRowsClass() throws Exception {
        AppTestSupport.loginAs("school01", "123456");
        app = AppTestSupport.open(Schoolgrouplist.class, new Intent());
        app.until(() -> picker().size() == 2);
        app.click("btn_choose_teacher");
        app.until(() -> picker().equals(Arrays.asList(SCHOOL, GRADE1, GRADE2)));
        tapPicker(SCHOOL);
        tapPicker(SCHOOL);
        assertEquals(Arrays.asList(SCHOOL, GRADE1, GRADE2), picker());
        tapPicker(GRADE2);
        ListView list = (ListView) app.view("schoolgrouplist");
        // Row 3 is 二年级1班 once GRADE2 is open; its itemImage2 control is clicked on a freshly built
        // row view, which checks the class without a list item tap.
        list.getAdapter().getView(3, null, list).findViewById(R.id.itemImage2).performClick();
        tapPicker("二年级1班");
        // Unchecking 赵老师, the last row of the class, also clears the class's check, so confirming
        // returns an empty list.
        tapPicker("赵老师   (13800000004)");
        app.view("btn_checked_users").performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.getExtras().getParcelableArrayList("bunble1").isEmpty());
    }

    /** Search asks the server: by name or number within the tab's kind; no match says so. */
    @Test
    public void pickerSearchAsksTheServer() throws Exception {
        AppTestSupport.loginAs("school01", "123456");
        app = AppTestSupport.open(Schoolgrouplist.class, new Intent());
        app.until(() -> picker().size() == 2);
        app.type("edi_serach", "13900000002");
        app.click("btn_serach");
        app.until(() -> picker().equals(Arrays.asList("陈妈妈   (13900000002)")));
        app.type("edi_serach", "王老师");
        app.click("btn_serach");
        // A teacher's name finds nothing because the search stays within the active parents tab;
        // the toast carries the app's no-data message.
        app.until(() -> "没有加载到数据.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(picker().isEmpty());
    }

    // ---- helpers ----

    private AddressBookFragment openAddressBook(String user, String tag) throws Exception {
        app = AppTestSupport.loginAs(user, "123456");
        GridView tiles = (GridView) app.view("grid_body");
        // Tile position 5 of the home grid opens the address book; performItemClick with a null
        // view still reaches the grid's item listener.
        tiles.performItemClick(null, 5, 5);
        app.until(AdressBookPage.class);
        return loaded(tag);
    }

    private AddressBookFragment loaded(final String tag) throws Exception {
        // A fragment counts as loaded only once its list holds rows, not as soon as it exists.
        app.until(() -> {
            Fragment f = app.front().getFragmentManager().findFragmentByTag(tag);
            return f != null && !((AddressBookFragment) f).getList().isEmpty();
        });
        return (AddressBookFragment) app.front().getFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> rows(AddressBookFragment book) {
        List<String> names = new ArrayList<String>();
        for (AdressBookAdapterBean bean : book.getList()) {
            names.add(bean.getName());
        }
        return names;
    }

    private void tap(AddressBookFragment book, String name) {
        // The index found here is passed as the position to performItemClick, so the first row
        // with that name is the one tapped.
        int at = rows(book).indexOf(name);
        assertTrue(name + " in " + rows(book), at >= 0);
        ((ListView) book.getView().findViewById(R.id.list_parent_adress_book)).performItemClick(null, at, at);
        app.step();
    }

    /** Taps the contact, picks the dialog item, returns the screen it started (null if none). */
    private Intent choose(AddressBookFragment book, String contact, int item) {
        tap(book, contact);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<String> picker() {
        List<String> names = new ArrayList<String>();
        // Rows come from a static accessor of Schoolgrouplist, and a null list counts as no rows.
        List<HashMap<String, Object>> rows = Schoolgrouplist.getSchoolGroupDatas();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            names.add(String.valueOf(rows.get(i).get("name")));
        }
        return names;
    }

    private void tapPicker(String name) {
        int at = picker().indexOf(name);
        assertTrue(name + " in " + picker(), at >= 0);
        ((ListView) app.view("schoolgrouplist")).performItemClick(null, at, at);
        app.step();
    }

    private int color(String button) {
        // Reads the fill colour of the button's GradientDrawable background; a background of any
        // other type would fail the cast.
        return ((GradientDrawable) app.view(button).getBackground()).getColor().getDefaultColor();
    }

    private static Map<String, String> row(String... fields) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        // Takes alternating key and value arguments; LinkedHashMap keeps column order, so
        // row("id","7","name","x") gives {id=7, name=x}, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            row.put(fields[i], fields[i + 1]);
        }
        return row;
    }
}
