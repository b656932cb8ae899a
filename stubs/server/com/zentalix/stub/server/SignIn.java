package com.zentalix.stub.server;

import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Sign-in commands of the backend stand-in: logins, device binding, validation codes, passwords.
 * Every account but the demo one is bound to the first device that logs in with it; a validation
 * code sent to the account's mobile moves the binding to another device. An account is named by
 * its username or its mobile.
 */
class SignIn {

    static final int BOUND_TO_OTHER_DEVICE = 409;

    private final BackendServer s;

    SignIn(BackendServer s) {
        this.s = s;
    }

    /** Password check only; a new token. */
    Reply login(Call c) {
        Map<String, String> account = account(c.get("username"));
        if (account == null || !account.get("password").equals(c.get("password"))) {
            return Reply.error(c, BackendServer.WRONG_USER, "用户名或密码错误");
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("token", s.data().issueToken(account.get("username")));
        return Reply.ok(c).add(r);
    }

    /** Login by account, password and device id; refused on a device other than the bound one. */
    Reply imeilogin(Call c) {
        Map<String, String> account = account(c.get("account"));
        if (account == null || !account.get("password").equals(c.get("password"))) {
            return Reply.error(c, BackendServer.WRONG_USER, "用户名或密码错误");
        }
        if (!bind(account, c.get("imei"))) {
            return Reply.error(c, BOUND_TO_OTHER_DEVICE, "账号已在其他设备上绑定，请重新绑定当前手机");
        }
        return Reply.ok(c).add(session(account));
    }

    /** Sends a validation code to the account's mobile (into the outbox). */
    Reply validcode(Call c) {
        Map<String, String> account = account(c.get("account"));
        if (account == null) {
            return Reply.error(c, BackendServer.UNKNOWN_PHONE, "手机号码不存在");
        }
        s.data().sendCode(account.get("mobile"));
        return Reply.ok(c);
    }

    /** Login by validation code; with an imei it binds the account to that device. */
    Reply validcodelogin(Call c) {
        Map<String, String> account = account(c.get("account"));
        Reply refused = refused(c, account, BackendServer.WRONG_CODE);
        if (refused != null) {
            return refused;
        }
        if (!c.get("imei").isEmpty()) {
            account.put("imei", c.get("imei"));
        }
        Map<String, String> r = session(account);
        r.put("password", Base64.getEncoder().encodeToString(account.get("password").getBytes(StandardCharsets.UTF_8)));
        return Reply.ok(c).add(r);
    }

    /** Binds the account to the device, by validation code. */
    Reply validcodebindimei(Call c) {
        Map<String, String> account = account(c.get("account"));
        Reply refused = refused(c, account, BackendServer.WRONG_CODE);
        if (refused != null) {
            return refused;
        }
        account.put("imei", c.get("imei"));
        return Reply.ok(c);
    }

    /** Resets the password to a new random one, by validation code; answers the new password. */
    Reply findpwd(Call c) {
        Map<String, String> account = account(c.get("account"));
        // the app reads 400 as a wrong code for this command
        Reply refused = refused(c, account, 400);
        if (refused != null) {
            return refused;
        }
        String password = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        account.put("password", password);
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("password", password);
        return Reply.ok(c).add(r);
    }

    /** Sets the new password of the token's account. */
    Reply editpwd(Call c) {
        s.caller(c).put("password", c.get("newpassword"));
        return Reply.ok(c);
    }

    /** The refusal when the account is unknown or the request's code is not the last one sent to it; else null. */
    Reply refused(Call c, Map<String, String> account, int wrongCode) {
        if (account == null) {
            return Reply.error(c, BackendServer.UNKNOWN_PHONE, "手机号码不存在");
        }
        if (!s.data().checkCode(account.get("mobile"), c.get("validcode"))) {
            return Reply.error(c, wrongCode, "验证码错误");
        }
        return null;
    }

    /** The account with this username, or else with this mobile; null when none. */
    Map<String, String> account(String name) {
        Map<String, String> account = s.data().account(name);
        return account != null ? account : s.data().find("account", "mobile", name);
    }

    /** Binds an unbound account to the device; false when it is bound to another one. */
    boolean bind(Map<String, String> account, String imei) {
        if (isDemo(account)) {
            return true;
        }
        String bound = account.get("imei");
        if (bound == null || bound.isEmpty()) {
            account.put("imei", imei);
            return true;
        }
        return bound.equals(imei);
    }

    boolean isDemo(Map<String, String> account) {
        return "10086".equals(account.get("username"));
    }

    /** The record a successful login answers with: user type, session id and a new token. */
    Map<String, String> session(Map<String, String> account) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("usertype", account.get("type"));
        r.put("sessionid", Long.toHexString(System.nanoTime()));
        r.put("token", s.data().issueToken(account.get("username")));
        return r;
    }
}
