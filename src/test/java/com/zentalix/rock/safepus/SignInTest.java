/*
 * Drives the app under Robolectric from launch to the home screen and covers these flows:
 * remembered-account start, password and SMS-code login, rebinding, password reset and change, and
 * logout. A BackendServer runs for each test. Each test moves through screens with AppTestSupport
 * (click, type, until) and then checks three kinds of state: the server's account data, the local
 * USERLOGIN table through row, and the SETTING_Infos preferences plus the token held by
 * RockApplication. The helpers chain in a fixed order (splash, then toLogin, then login or
 * logout), so every flow first launches the app and waits for the splash pictures. The static
 * counter saved is shared by all remember calls, so each stored row gets a distinct lastTime.
 */
package com.zentalix.rock.safepus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zentalix.AppTestSupport;
import com.zentalix.rock.safepus.activity.business.ValidcodeBindUserImei;
import com.zentalix.rock.safepus.activity.common.BlindMobileActivity;
import com.zentalix.rock.safepus.activity.common.EditPwd;
import com.zentalix.rock.safepus.activity.common.FindPwd;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.MorePage;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.stub.server.BackendServer;
import com.zentalix.zb.defaulted.vo.RockApplication;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Every confirmation dialog in these tests is answered through dialogButton with this positive
     * button.
     */
    private static final int OK = DialogInterface.BUTTON_POSITIVE;

    private BackendServer server;

    /**
     * Static, so it keeps counting across tests in the same run; remember only uses it to give
     * each inserted row a later lastTime than the one before.
     */
    private static int saved;

    @Before
    public void startBackend() throws Exception {
        // Started before each test; tests and resetPassword read its account data and its outbox
        // of sent codes.
        server = AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        // startWithNetworkDownSaysSo stops the server itself and clears the field, so teardown
        // must skip it.
        if (server != null) {
            server.stop();
        }
    }

    /** A remembered account is logged in by the stored device id, then the pictures; skip goes home. */
    @Test
    public void startLogsInRememberedAccountByDeviceId() throws Exception {
        // Both the remembered row and the IMSI_NUMBER preference must exist before launch, because
        // the start reads them as soon as the app comes up.
        remember("teacher01", "123456");
        prefs().edit().putString("IMSI_NUMBER", "device-here-01").commit();
        AppTestSupport app = splash();
        // The stored device id reached the server, and the session token maps to teacher01, which
        // shows the start logged in by device id without the login screen.
        assertEquals("device-here-01", server.data().account("teacher01").get("imei"));
        assertEquals(server.data().account("teacher01"), server.data().accountByToken(token()));
        // The password must not appear in any device-log line during the automatic login.
        assertNotLogged("123456");
        // img_del is the splash's skip control; with a session already open it leads to
        // HomeActivity.
        app.click("img_del");
        app.until(HomeActivity.class);
    }

    /** Start with the backend stopped. */
    @Test
    public void startWithNetworkDownSaysSo() throws Exception {
        // Stopping the server and clearing the field makes stopBackend skip it later.
        server.stop();
        server = null;
        // Uses launch rather than splash, because splash waits for pictures that cannot load with
        // the backend down.
        AppTestSupport app = AppTestSupport.launch();
        app.until(() -> "获取数据失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the app stays on the welcome screen instead of moving on.
        assertTrue(app.front() instanceof WellcomActivity);
    }

    /** Password login; "remember" saves the account, and logging in unchecked deletes it again. */
    @Test
    public void passwordLoginRemembersOrForgetsAccount() throws Exception {
        AppTestSupport app = toLogin();
        app.type("edi_username", "teacher01");
        app.type("edi_password", "123456");
        ((CheckBox) app.view("che_remmber_password")).setChecked(true);
        login(app);
        assertNotLogged("123456");
        // The row is read back with upper-case column names, although remember inserts lower-case
        // keys.
        assertEquals("123456", row("teacher01").get("PASSWORD"));
        logout(app);
        // After logout the login screen keeps the remembered account's name filled in.
        assertEquals("teacher01", text(app, "edi_username"));
        login(app);
        // This second login runs without the checkbox set, so the row is deleted; row then yields
        // an empty map, not null.
        assertTrue(row("teacher01").isEmpty());
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsShowsServerInfoAndMapsDemoEntry() throws Exception {
        AppTestSupport app = toLogin();
        // The login screen opens with the demo entry already in the username field.
        assertEquals("体验账号", text(app, "edi_username"));
        app.type("edi_username", "");
        // tapLogin does not wait, because the empty-field checks answer at once with a toast; the
        // wrong-password reply comes from the server, so that case uses until.
        tapLogin(app);
        assertEquals("用户帐号不能为空!", ShadowToast.getTextOfLatestToast());
        app.type("edi_username", "teacher01");
        app.type("edi_password", "");
        tapLogin(app);
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        app.type("edi_password", "wrong");
        tapLogin(app);
        app.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.front() instanceof LoginActivity);
        // the demo entry logs in as test_username/test_password, whatever the password field holds
        app.type("edi_username", "体验账号");
        app.type("edi_password", "");
        login(app);
        // The demo entry ends up logged in under the user name 10086, whatever the password field
        // held.
        assertEquals("10086", RockApplication.getInstance().getAppDatas().getUsername());
    }

    @Test
    public void savedAccountListFillsInAndDeletes() throws Exception {
        remember("parent01", "123456");
        // Inserted second, so teacher01 gets the later lastTime of the two rows.
        remember("teacher01", "123456");
        AppTestSupport app = splash();
        app.click("img_del");
        app.until(HomeActivity.class);
        logout(app);
        app.type("edi_username", "");
        app.click("btn_show_user");
        // The saved accounts appear in a popup window, so the list is reached through
        // Robolectric's latest popup and its id is looked up by name.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(
                app.front().getResources().getIdentifier("userlogin_list", "id", app.front().getPackageName()));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is parent01, the older row, so the list shows the latest lastTime first.
        list.performItemClick(null, 1, 1);
        assertEquals("parent01", text(app, "edi_username"));
        assertEquals("123456", text(app, "edi_password"));
        // Tapping item 0's ItemDeleteImage deletes teacher01's row from the database and shrinks
        // the adapter from 2 to 1.
        list.getAdapter().getView(0, null, list).findViewById(
                app.front().getResources().getIdentifier("ItemDeleteImage", "id", app.front().getPackageName())).performClick();
        assertTrue(row("teacher01").isEmpty());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** SMS-code login; the reply's Base64 password is stored with the phone. */
    @Test
    public void smsCodeLoginStoresPassword() throws Exception {
        AppTestSupport app = toLogin();
        app.click("btn_verifycode_login");
        // Both login tabs hold views with these ids, so shown searches only the tab that is
        // visible.
        shown(app, "edi_username", "13900000001");
        shown(app, "btn_valid_code", null);
        // The code is readable only once the server has put it into its outbox under the phone
        // number.
        app.until(() -> server.outbox().containsKey("13900000001"));
        shown(app, "edi_valid_code", server.outbox().get("13900000001"));
        shown(app, "btn_login", null);
        app.until(HomeActivity.class);
        // The reply carries the password Base64-encoded; the stored row holds the decoded 123456.
        assertEquals("123456", row("13900000001").get("PASSWORD"));
    }

    @Test
    public void smsCodeLoginRefusesEmptyOrUnknownPhoneAndWrongCode() throws Exception {
        AppTestSupport app = toLogin();
        app.click("btn_verifycode_login");
        shown(app, "edi_username", "");
        shown(app, "btn_valid_code", null);
        // An empty phone number is refused before any request is sent, so the toast is already
        // there.
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        shown(app, "edi_username", "13700000000");
        shown(app, "btn_valid_code", null);
        // An unknown number is refused by the server, so the test has to wait for the toast.
        app.until(() -> "您输入的用户名有误!".equals(ShadowToast.getTextOfLatestToast()));
        shown(app, "edi_username", "13900000001");
        // No code was requested for this phone in this test, so the server rejects this one.
        shown(app, "edi_valid_code", "000000x");
        shown(app, "btn_login", null);
        app.until(() -> "验证码输入有误，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.front() instanceof LoginActivity);
    }

    /** Bound elsewhere, Imeilogin answers 409; the dialog leads to rebinding this phone by code. */
    @Test
    public void boundElsewhereRebindsThisPhone() throws Exception {
        AppTestSupport app = toLogin();
        app.type("edi_username", "teacher02");
        app.type("edi_password", "123456");
        tapLogin(app);
        // teacher02 is bound to another device, so the login answers with a rebind dialog instead
        // of opening home.
        app.until(() -> app.screen().contains("请重新绑定当前手机"));
        app.dialogButton(OK);
        app.until(BlindMobileActivity.class);
        // The rebind screen opens with the account prefilled; the test then replaces it with the
        // phone that receives the code.
        assertEquals("teacher02", text(app, "edi_account"));
        app.type("edi_account", "13800000004");
        app.click("getValidcode");
        app.until(() -> server.outbox().containsKey("13800000004"));
        app.type("validcode", server.outbox().get("13800000004"));
        app.click("btn_validcodeLogin");
        app.until(HomeActivity.class);
        // After rebinding, the server's imei for teacher02 equals this device's IMSI_NUMBER; the
        // default "x" makes a missing preference fail the check.
        assertEquals(prefs().getString("IMSI_NUMBER", "x"), server.data().account("teacher02").get("imei"));
    }

    /** Binding an account by SMS code, then logging in with it. */
    @Test
    public void bindAccountBySmsCode() throws Exception {
        // splash runs first so the app is launched before the binding screen is opened directly
        // with the username extra.
        splash();
        AppTestSupport app = AppTestSupport.open(ValidcodeBindUserImei.class,
                new Intent().putExtra("IMEI_LOGIN_USERNAME", "13800000004"));
        app.click("btn_get_validcode");
        app.until(() -> server.outbox().containsKey("13800000004"));
        app.type("bind_validcode", server.outbox().get("13800000004"));
        app.click("login_submit");
        app.until(HomeActivity.class);
        assertTrue(ShadowToast.showedToast("绑定成功！"));
        // The bound phone logs in as the server's teacher02 account, as the token lookup shows.
        assertEquals(server.data().account("teacher02"), server.data().accountByToken(token()));
        assertEquals(prefs().getString("IMSI_NUMBER", "x"), server.data().account("teacher02").get("imei"));
    }

    /** Password reset from the login screen's link; the dialog leads to EditPwd. */
    @Test
    public void findPasswordFromLoginScreen() throws Exception {
        AppTestSupport app = toLogin();
        app.click("findpassword");
        app.until(FindPwd.class);
        // The new password is shown in a dialog; confirming it opens EditPwd with that password
        // already in the old-password field.
        String reset = resetPassword(app, "13900000001");
        app.dialogButton(OK);
        app.until(EditPwd.class);
        assertEquals(reset, text(app, "edtt_old_pwd"));
    }

    /** FindPwd from More updates the stored row of the reset account, not the logged-in one's. */
    @Test
    public void findPasswordUpdatesRowOfResetAccount() throws Exception {
        remember("13900000001", "123456");
        // teacher01 is inserted last, so it is the remembered account that the start logs in.
        remember("teacher01", "123456");
        AppTestSupport app = splash();
        app.click("img_del");
        app.until(HomeActivity.class);
        app.click("top_left");
        app.until(MorePage.class);
        app.click("getpassword");
        app.until(FindPwd.class);
        String reset = resetPassword(app, "13900000001");
        // The reset rewrites the row of the phone that was reset.
        assertEquals(reset, row("13900000001").get("PASSWORD"));
        // The logged-in account's row keeps its old password.
        assertEquals("123456", row("teacher01").get("PASSWORD"));
    }

    @Test
    public void findPasswordRefusesUnknownPhoneAndWrongCode() throws Exception {
        AppTestSupport app = toLogin();
        app.click("findpassword");
        app.until(FindPwd.class);
        app.type("edtt_account", "13700000000");
        app.click("btn_vadiecode");
        // The unknown number is refused by the server, so the toast arrives later.
        app.until(() -> "您输入的手机号有误或不存在，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        app.type("edtt_account", "13900000001");
        // "x" is submitted without requesting a code for this phone, so the check has to fail.
        app.type("edtt_validcode", "x");
        app.click("login_submit");
        app.until(() -> "你输入的验证码有误，请重新输入 .".equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds 123456 for parent01, so neither refusal changed that password.
        assertEquals("123456", server.data().account("parent01").get("password"));
    }

    /** Change password from More; afterwards only the new password logs in. */
    @Test
    public void changePasswordThenOnlyNewOneLogsIn() throws Exception {
        AppTestSupport app = AppTestSupport.loginAs("teacher01", "123456");
        app.click("top_left");
        app.until(MorePage.class);
        app.click("editpassword");
        app.until(EditPwd.class);
        // EditPwd opens with the current password already in the old-password field.
        assertEquals("123456", text(app, "edtt_old_pwd"));
        app.type("edtt_new_pwd", "654321");
        app.type("edtt_new_pwd2", "654321");
        app.click("login_submit");
        app.until(() -> app.screen().contains("密码修改成功"));
        app.dialogButton(OK);
        // Confirming the success dialog ends the session and returns to the login screen.
        app.until(LoginActivity.class);
        app.type("edi_username", "teacher01");
        app.type("edi_password", "123456");
        tapLogin(app);
        // The old password no longer works once the change is made.
        app.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        app.type("edi_password", "654321");
        login(app);
    }

    @Test
    public void changePasswordChecksInOrder() throws Exception {
        AppTestSupport app = AppTestSupport.loginAs("teacher01", "123456");
        app.click("top_left");
        app.until(MorePage.class);
        app.click("editpassword");
        app.until(EditPwd.class);
        // Each row holds old, new, repeat and the expected toast. Every row fills one more field
        // than the one before, so the checks must run in field order and stop at the first empty
        // field; the toast appears at once.
        String[][] steps = {{"", "", "", "原密码不能为空!"}, {"123456", "", "", "新密码不能为空!"},
                {"123456", "1", "", "重复新密码不能为空!"}};
        for (String[] s : steps) {
            app.type("edtt_old_pwd", s[0]);
            app.type("edtt_new_pwd", s[1]);
            app.type("edtt_new_pwd2", s[2]);
            app.click("login_submit");
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // edtt_new_pwd still holds "1" from the last row, so only the old password is wrong here,
        // and the server reports it.
        app.type("edtt_old_pwd", "bad");
        app.type("edtt_new_pwd2", "1");
        app.click("login_submit");
        app.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        app.type("edtt_old_pwd", "123456");
        // With the right old password, the new entries "1" and "2" differ, and the mismatch is
        // what gets reported.
        app.type("edtt_new_pwd2", "2");
        app.click("login_submit");
        app.until(() -> "两次新密码不相同!".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt reached a password change on the server.
        assertEquals("123456", server.data().account("teacher01").get("password"));
    }

    /** Log out from More back to the login screen; the back key on home leaves the app. */
    @Test
    public void logOutThenLeaveWithBackKey() throws Exception {
        AppTestSupport app = AppTestSupport.loginAs("teacher01", "123456");
        logout(app);
        // Logs in again from whatever the login screen holds after logout.
        login(app);
        // The back key on home asks for confirmation; confirming closes the app, and front() then
        // returns null.
        app.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.until(() -> app.screen().contains("你确定要退出程序吗?"));
        app.dialogButton(OK);
        app.until(() -> app.front() == null);
    }

    // ---- helpers ----

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this file also holds the IMSI_NUMBER the app sends as device id.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTING_Infos", 0);
    }

    private static String token() {
        // The session token from the last login; tests map it back to a server account.
        return RockApplication.getInstance().getAppDatas().getToken();
    }

    /** A USERLOGIN row, as LoginFragment.loginSuccess stores it with "remember" checked. */
    private static void remember(String account, String password) {
        ContentValues cv = new ContentValues();
        cv.put("userType", 2);
        cv.put("account", account);
        cv.put("password", password);
        // The running counter makes each row's lastTime later than the previous row's, which fixes
        // the order of the saved-account list.
        cv.put("lastTime", "2020-01-01 00:00:0" + (++saved));
        DBUtil.bopDB(RuntimeEnvironment.getApplication()).insert("USERLOGIN", cv);
    }

    /** No device-log line holds the text (a password). */
    private static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null message into "null" instead of throwing; the message
            // itself is the failure text.
            assertFalse(item.msg, String.valueOf(item.msg).contains(text));
        }
    }

    private static Map<String, Object> row(String account) {
        // The account is bound as a query parameter; callers read upper-case keys and treat an
        // empty map as no row.
        return DBUtil.bopDB(RuntimeEnvironment.getApplication())
                .queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[]{account});
    }

    /** Launches the app and waits for the school pictures. */
    private static AppTestSupport splash() throws Exception {
        final AppTestSupport app = AppTestSupport.launch();
        // Waits until the skip control is visible as well, because the splash shows it only once
        // the pictures are in.
        app.until(() -> app.front() instanceof WellcomActivity && app.view("img_del").getVisibility() == View.VISIBLE);
        return app;
    }

    private static AppTestSupport toLogin() throws Exception {
        AppTestSupport app = splash();
        app.click("img_del");
        app.until(LoginActivity.class);
        return app;
    }

    private static void login(AppTestSupport app) throws Exception {
        // Unlike tapLogin, this waits until HomeActivity is in front, so it is only for logins
        // expected to succeed.
        tapLogin(app);
        app.until(HomeActivity.class);
    }

    private static void tapLogin(AppTestSupport app) {
        // Only clicks; callers that expect a refusal poll for the toast themselves.
        app.view("login_FrameLayout", "btn_login").performClick();
    }

    /** From home: More, log out, confirm; ends on the login screen. */
    private static void logout(AppTestSupport app) throws Exception {
        app.click("top_left");
        app.until(MorePage.class);
        app.click("btn_logoff");
        app.dialogButton(OK);
        app.until(LoginActivity.class);
    }

    /** On FindPwd: gets a code for the phone and submits it; returns the new password, which the dialog shows. */
    private String resetPassword(final AppTestSupport app, final String phone) throws Exception {
        app.type("edtt_account", phone);
        app.click("btn_vadiecode");
        app.until(() -> server.outbox().containsKey(phone));
        app.type("edtt_validcode", server.outbox().get(phone));
        app.click("login_submit");
        // The server account with this mobile holds the password the reset generated.
        final Map<String, String> account = server.data().find("account", "mobile", phone);
        // Waiting for the dialog to show that same password ties the screen to the server's data.
        app.until(() -> app.screen().contains("您的密码已经重置:" + account.get("password")));
        return account.get("password");
    }

    private static String text(AppTestSupport app, String id) {
        return ((EditText) app.view(id)).getText().toString();
    }

    /** Types into (or, with null, taps) the view with the id on the login screen's tab in front. */
    private static void shown(AppTestSupport app, String id, String text) {
        // The id is resolved by name at run time, since the test has no generated R constants for
        // it.
        int rid = app.front().getResources().getIdentifier(id, "id", app.front().getPackageName());
        // Searches only the shown branch under login_FrameLayout, so the copy on the hidden tab is
        // never used.
        View v = find(app.view("login_FrameLayout"), rid);
        if (text == null) {
            v.performClick();
            // Lets the work posted by the click run before the caller goes on.
            app.step();
        } else {
            ((EditText) v).setText(text);
        }
    }

    private static View find(View v, int id) {
        // isShown is false if this view or any parent is not visible, so a hidden tab's whole
        // subtree is skipped.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        // Depth-first in child order; the first shown match wins.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
