package com.zentalix.stub.server;

import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Reply;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-in commands of the backend stand-in: logins, device binding, validation codes, passwords.
 * Every account but the demo one is bound to the first device that logs in with it.
 */
class SignIn {

    static final int BOUND_TO_OTHER_DEVICE = 409;

    private final BackendServer s;

    SignIn(BackendServer s) {
        this.s = s;
    }

    /** Password check only; a new token. */
    Reply login(Call c) {
        Map<String, String> account = s.data().account(c.get("username"));
        if (account == null || !account.get("password").equals(c.get("password"))) {
            return Reply.error(c, BackendServer.WRONG_USER, "用户名或密码错误");
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("token", s.data().issueToken(account.get("username")));
        return Reply.ok(c).add(r);
    }

    /** Login by account, password and device id; refused on a device other than the bound one. */
    Reply imeilogin(Call c) {
        Map<String, String> account = s.data().account(c.get("account"));
        if (account == null || !account.get("password").equals(c.get("password"))) {
            return Reply.error(c, BackendServer.WRONG_USER, "用户名或密码错误");
        }
        if (!bind(account, c.get("imei"))) {
            return Reply.error(c, BOUND_TO_OTHER_DEVICE, "账号已在其他设备上绑定，请重新绑定当前手机");
        }
        return Reply.ok(c).add(session(account));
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
