/*
 * Robolectric tests that drive the attendance screens from login onward. Each test gets a fresh
 * backend from startBackend and may seed extra card or student rows before openAttendance logs in
 * and opens the list. Lists fill asynchronously, so every check waits with app.until first. The
 * two tabs are the first and second children of framelayout1, so rows, text and tabView look up
 * views inside one tab; both tabs use the same view ids. Scrolling is simulated by calling the
 * list's own OnScrollListener, and tap opens a detail screen by matching a row's card time.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.AppTestSupport;
import com.zentalix.rock.safepus.activity.common.QuerycardContent;
import com.zentalix.rock.safepus.activity.common.QuerycardList;
import com.zentalix.rock.safepus.adapter.bean.CardListAdapterBean;
import com.zentalix.stub.server.BackendServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Created before and stopped after every test, so rows seeded in one test never reach another.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Tests seed data before openAttendance, so the first fetch already sees those rows.
        server = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // @After runs even when the test fails, so the next test can always start its own server.
        server.stop();
    }

    /**
     * A class teacher sees the records of the class's students, newest first, with the count;
     * the screen made again (a rotation) keeps one list, not a second one over it.
     */
    @Test
    public void allRecordsShowTheClassNewestFirst() throws Exception {
        // The tab-0 list starts empty and fills from the server, which is why the count is waited
        // on rather than asserted at once.
        AppTestSupport app = openAttendance("teacher01");
        ListView list = rows(app, 0);
        app.until(() -> list.getCount() == 5);
        // news_number in the same tab shows the total as text, so it must agree with the five
        // loaded rows.
        assertEquals("5", text(app, 0, "news_number"));
        CardListAdapterBean first = (CardListAdapterBean) list.getItemAtPosition(0);
        assertEquals("李小明", first.getItemtitle());
        // The item text is the card time: the date from day(0) plus a clock time. Its being at
        // position 0 shows that today's latest record sorts ahead of older ones.
        assertEquals(day(0) + " 07:38:20", first.getItemtext());
        // A student outside this teacher's class must not appear anywhere on screen; the screen
        // dump serves as the failure message.
        assertFalse(app.screen(), app.screen().contains("陈小华"));
        // recreate rebuilds the activity as a rotation would, and the rows must be fetched again
        // into the new list.
        app.recreate();
        app.until(() -> rows(app, 0).getCount() == 5);
        // After recreation framelayout1 must still hold a single tab view, so no second list was
        // stacked over the first.
        assertEquals(1, ((ViewGroup) app.view("framelayout1")).getChildCount());
    }

    /**
     * Paging: 20 a page within the last two months, the next on reaching the end, then done;
     * stopping with the twelfth row last shown reloads the first page in place of the rows.
     */
    @Test
    public void recordsPageByTwentyUntilAShortPage() throws Exception {
        // Adds 22 records for student 1, one every second day back to 44 days ago, all inside the
        // two-month window. With the parent's 3 seeded records that makes 25 rows: a full first
        // page of 20 and a short second page of 5.
        for (int i = 1; i <= 22; i++) {
            card("1", day(i * 2) + " 07:30:00", "");
        }
        // Seventy days back falls outside the window, so the total stays 25 and not 26.
        card("1", day(70) + " 07:30:00", ""); // older than two months
        AppTestSupport app = openAttendance("parent01"); // 3 seeded records of 李小明
        ListView list = rows(app, 0);
        app.until(() -> list.getCount() == 20);
        // Reporting the last rows visible and then idle asks for the next page, and a loading
        // footer is added while it loads.
        scrollToEnd(list);
        assertEquals(1, list.getFooterViewsCount());
        // the loading footer is tapped while the next page loads: nothing opens
        list.performItemClick(list.getAdapter().getView(20, null, list), 20, 20);
        // The tap above hit position 20, which is the footer after 20 data rows. Once the page of
        // 5 arrives the footer is removed, and the front screen must still be the list, so that
        // tap opened nothing.
        app.until(() -> list.getCount() == 25 && list.getFooterViewsCount() == 0);
        assertTrue(app.front() instanceof QuerycardList);
        assertEquals("25", text(app, 0, "news_number"));
        scrollToEnd(list);
        // Scrolling to the end again after a short page only raises the all-loaded toast and adds
        // no footer.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("已加载完毕"));
        assertEquals(0, list.getFooterViewsCount());
        // Reports rows 0 to 11 as visible out of 25 and then idle, so the twelfth row is the last
        // one shown. This reload path replaces the 25 rows with a fresh first page.
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScroll(list, 0, 12, 25);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Scrolling on before the reload answers must not stop the replacement: the count still
        // settles at the first page's 20.
        list.scrollListBy(list.getHeight()); // the user scrolls on before the first page comes
        app.until(() -> list.getCount() == 20);
    }

    /** The not-arrived tab lists the class's students without an arrival in the chosen window. */
    @Test
    public void notArrivedFollowsTheTimeFilter() throws Exception {
        AppTestSupport app = openAttendance("teacher01");
        // The second tab's view is only read after this click, because it becomes child 1 of
        // framelayout1.
        app.click("tab2");
        app.until(() -> "今天上午".equals(text(app, 1, "text_time_type")));
        ListView list = rows(app, 1);
        // By default the window is this morning, and one student of the class has no arrival in
        // it.
        assertEquals(1, list.getCount());
        CardListAdapterBean row = (CardListAdapterBean) list.getItemAtPosition(0);
        assertEquals("刘小红", row.getItemtitle());
        assertEquals("星光实验小学 一年级 一年级1班", row.getItemtext());
        // 今天下午: nobody arrived; 昨天 and 一周以内: both did, and the list empties
        String[] windows = {"今天下午", "昨天", "一周以内"};
        // The expected counts run in the same order as windows. Entry i is picked at popup
        // position i + 1, because position 0 is this morning.
        int[] counts = {2, 0, 0};
        for (int i = 0; i < windows.length; i++) {
            // top_right opens the filter popup again each round, and pickTime reads the latest
            // popup shown.
            app.click("top_right");
            pickTime(app, i + 1);
            final String window = windows[i];
            app.until(() -> window.equals(text(app, 1, "text_time_type")));
            // The window name is the failure message, so a mismatch names the filter that failed.
            assertEquals(window, counts[i], list.getCount());
            assertEquals(String.valueOf(counts[i]), text(app, 1, "news_number"));
        }
    }

    /** Paging: 200 a page; a full page is drawn in place of the last filter's rows. */
    @Test
    public void aFullPageOfNotArrivedIsDrawn() throws Exception {
        // 200 extra students in group 4 with no parent and no records. The count of 201 below
        // shows that they belong to this teacher's class and never arrived.
        for (int i = 1; i <= 200; i++) {
            Map<String, String> student = new LinkedHashMap<String, String>();
            student.put("name", "学生" + i);
            student.put("groupid", "4");
            student.put("parent", "");
            server.data().add("student", student);
        }
        AppTestSupport app = openAttendance("teacher01");
        app.click("tab2");
        ListView list = rows(app, 1);
        // Pages hold 200, so this morning's 201 (the earlier student plus the new 200) needs a
        // second page holding one row.
        app.until(() -> list.getCount() == 201); // this morning: 刘小红 and the 200, in two pages
        // Reads the drawn row view rather than the adapter item, to prove the screen shows what
        // the adapter holds.
        assertEquals("刘小红", drawnTitle(app, list, 0));
        final List<Integer> redrawn = new ArrayList<Integer>();
        // Records the adapter count at every change notification, so the test can check that the
        // list was told of the new page.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn.add(list.getAdapter().getCount());
            }
        });
        app.click("top_right");
        // In yesterday's window the earlier student did arrive, which leaves exactly 200. A full
        // page makes the list ask for another page, and that page comes back empty with the
        // no-data text.
        pickTime(app, 2); // 昨天: exactly the 200, then an empty second page
        app.until(() -> "未加载到数据".equals(text(app, 1, "textView1")));
        // Lets any notification that follows the empty second page run before the checks.
        app.settle(50);
        assertEquals("200", text(app, 1, "news_number"));
        // Unless a change notification carried count 200, the list would keep drawing the morning
        // rows.
        assertTrue("the list was not told of the full page: " + redrawn, redrawn.contains(200));
        assertEquals(200, list.getCount());
        // Row 0 on screen now shows the first seeded student, so the old rows were replaced rather
        // than kept.
        assertEquals("学生1", drawnTitle(app, list, 0));
    }

    /** Tapping a record shows its name, time, message and the photo from the server. */
    @Test
    public void recordDetailShowsThePhoto() throws Exception {
        AppTestSupport app = openAttendance("teacher01");
        ListView list = rows(app, 0);
        app.until(() -> list.getCount() == 5);
        tap(app, list, day(0) + " 07:38:20");
        // The detail screen shows a progress bar while the photo downloads; GONE means the fetch
        // ended.
        app.until(() -> app.view("loadingProgressBar1").getVisibility() == View.GONE);
        assertEquals("李小明", ((TextView) app.view("text_title")).getText().toString());
        assertEquals(day(0) + " 07:38:20", ((TextView) app.view("text_publish_date")).getText().toString());
        // The content starts with four spaces and is built from the name and the hour and minute
        // of the card time.
        assertEquals("    李小明已于07:38到校", ((TextView) app.view("text_content")).getText().toString());
        assertNotNull(((ImageView) app.view("img_card")).getDrawable());
    }

    /** A record without a photo says so; a photo that cannot be fetched says that. */
    @Test
    public void recordDetailWithoutOrWithMissingPhoto() throws Exception {
        // server.url() ends in /mobile; swapping that for /files/missing.png points at the same
        // server but at a file that does not exist.
        card("2", day(0) + " 07:45:00", server.url().replace("/mobile", "/files/missing.png"));
        AppTestSupport app = openAttendance("teacher01");
        ListView list = rows(app, 0);
        // The five seeded records plus the one added here.
        app.until(() -> list.getCount() == 6);
        // Yesterday's seeded afternoon record carries no photo URL.
        tap(app, list, day(1) + " 16:35:00");
        assertTrue(app.screen(), app.screen().contains("无打卡照片"));
        // Closes the detail screen so the next tap lands on the list again.
        app.front().finish();
        app.until(QuerycardList.class);
        tap(app, list, day(0) + " 07:45:00");
        app.until(() -> app.screen().contains("获取图片失败"));
        // When the fetch fails, the image view is hidden entirely rather than left empty.
        assertEquals(View.GONE, app.view("img_card").getVisibility());
    }

    // ---- helpers ----

    /** Logs in from the start and opens the attendance tile of the home screen. */
    private static AppTestSupport openAttendance(String user) throws Exception {
        // Every seeded account uses this password.
        AppTestSupport app = AppTestSupport.loginAs(user, "123456");
        ((GridView) app.view("grid_body")).performItemClick(null, 1, 1);
        // Position 1 of grid_body is the attendance tile. A null view is passed, so the click
        // handler is expected to use only the position.
        app.until(QuerycardList.class);
        return app;
    }

    /** The list of tab 0 (all records) or tab 1 (not arrived). */
    private static ListView rows(AppTestSupport app, int tab) {
        // Found inside the tab's own view, because both tabs use the same ids.
        return (ListView) tabView(app, tab).findViewById(id(app, "list_parent_adress_book"));
    }

    private static String text(AppTestSupport app, int tab, String idName) {
        return ((TextView) tabView(app, tab).findViewById(id(app, idName))).getText().toString();
    }

    private static View tabView(AppTestSupport app, int tab) {
        return ((ViewGroup) app.view("framelayout1")).getChildAt(tab);
    }

    /**
     * Resolves an id name at run time against the front activity's package, so tests need no
     * generated id constants.
     */
    private static int id(AppTestSupport app, String idName) {
        return app.front().getResources().getIdentifier(idName, "id", app.front().getPackageName());
    }

    /** Taps an entry of the open time filter popup. */
    private static void pickTime(AppTestSupport app, int position) {
        // Robolectric keeps the last popup shown by the application; list_pop_time_setting is the
        // list inside it.
        ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(id(app, "list_pop_time_setting"));
        pop.performItemClick(null, position, position);
    }

    /** The title the list shows in its row on screen at that index. */
    private static String drawnTitle(AppTestSupport app, ListView list, int child) {
        return ((TextView) list.getChildAt(child).findViewById(id(app, "card_list_title"))).getText().toString();
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToEnd(ListView list) {
        // Robolectric does not scroll on its own, so the listener the list registered is called
        // directly.
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // Footers are left out of the total. For example, 20 rows plus a footer counts 21 in the
        // adapter, so n is 20 and rows 15 to 19 are reported visible.
        int n = list.getAdapter().getCount() - list.getFooterViewsCount();
        l.onScroll(list, n - 5, 5, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps the row of the record with this card time and waits for the detail screen. */
    private static void tap(AppTestSupport app, ListView list, String time) throws Exception {
        // Matches the item text, which is the card time. The first match wins, and AssertionError
        // is thrown when no row matches.
        for (int i = 0; i < list.getCount(); i++) {
            if (time.equals(((CardListAdapterBean) list.getItemAtPosition(i)).getItemtext())) {
                // getView builds a fresh row for the click, so the row need not be on screen.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                app.until(QuerycardContent.class);
                return;
            }
        }
        throw new AssertionError("no record at " + time);
    }

    /** The date of the day that many days ago, as the seed writes it. */
    private static String day(int daysAgo) {
        // 24L keeps the product in long arithmetic: 70 days is about 6.05e9 ms, which would
        // overflow an int.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000));
    }

    /** Adds an arrival record of the student to the running stand-in. */
    private void card(String studentid, String time, String photo) {
        // Every record added here has the same type and message; only the student, time and photo
        // vary, and an empty photo means the record has none.
        Map<String, String> card = new LinkedHashMap<String, String>();
        card.put("studentid", studentid);
        card.put("card_time", time);
        card.put("type", "1");
        card.put("smsinfo", "到校");
        card.put("photo_url", photo);
        server.data().add("card", card);
    }
}
