package com.zentalix.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Items;
import com.zentalix.stub.server.BackendServer.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home commands of the backend stand-in: the caller's profile, the count of new notices, the
 * account's rights, the current client version, and the advert JSON (GET ADVERTS, encoded GB2312
 * as the app reads it: {"app name":[{"url","link","title"},...]} from the seeded adverts).
 */
class Home {

    static final String ADVERTS = "/webclient/safeplus/safepuls.json";

    /** Role names by account type. */
    private static final String[] ROLES = {"学校管理员", "年级管理员", "班主任", "家长", "访客"};

    private final BackendServer s;

    /** Whom a notice reaches is the notice area's rule. */
    private final Notices notices;

    Home(BackendServer s) {
        this.s = s;
        this.notices = new Notices(s);
        s.serve(ADVERTS, this::adverts);
    }

    /** The caller's name, role, school, grade and class; a parent's children in students. */
    Reply myschoolgroup(Call c) {
        Map<String, String> account = s.caller(c);
        Map<String, Object> userinfo = place(account.get("groupid"));
        userinfo.put("username", account.get("name"));
        userinfo.put("user_role", ROLES[Integer.parseInt(account.get("type"))]);
        userinfo.put("user_type", account.get("type"));
        List<Map<String, Object>> students = new ArrayList<Map<String, Object>>();
        for (Map<String, String> student : s.data().rows("student")) {
            if (account.get("username").equals(student.get("parent"))) {
                Map<String, Object> row = place(student.get("groupid"));
                row.remove("schoolid");
                row.put("studentname", student.get("name"));
                students.add(row);
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("userinfo", userinfo);
        r.put("students", new Items("Student", students));
        return Reply.ok(c).add(r);
    }

    /** School, grade and class names (and school and class ids) of a group and the groups above it. */
    private Map<String, Object> place(String groupid) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (Map<String, String> g = s.data().find("group", "id", groupid); g != null;
                g = s.data().find("group", "id", g.get("parent_id"))) {
            if ("0".equals(g.get("info_level"))) {
                r.put("schoolid", g.get("id"));
                r.put("schoolname", g.get("name"));
            } else if ("1".equals(g.get("info_level"))) {
                r.put("gradename", g.get("name"));
            } else {
                r.put("classid", g.get("id"));
                r.put("classname", g.get("name"));
            }
        }
        return r;
    }

    /** How many notices the caller may read were published at or after startTime. */
    Reply queryaffichecount(Call c) {
        Map<String, String> account = s.caller(c);
        int count = 0;
        for (Map<String, String> notice : s.data().rows("notice")) {
            if (notices.mayRead(account, notice) && notice.get("publish_date").compareTo(c.get("startTime")) >= 0) {
                count++;
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("count", count);
        return Reply.ok(c).add(r);
    }

    /** The caller's video, read-notice and publish-notice rights (1 or 0). */
    Reply schoolaccountauthority(Call c) {
        Map<String, String> account = s.caller(c);
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (String right : new String[]{"role_video", "role_read_notify", "role_publish_notify"}) {
            r.put(right, account.get(right));
        }
        return Reply.ok(c).add(r);
    }

    /** The current version of the client type and where to download it. */
    Reply getversion(Call c) {
        Map<String, String> version = s.data().find("version", "clienttype", c.get("clienttype"));
        if (version == null) {
            return Reply.error(c, BackendServer.NO_DATA, "暂无数据");
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("version", version.get("version"));
        r.put("url", version.get("url"));
        return Reply.ok(c).add(r);
    }

    private void adverts(HttpExchange ex) throws IOException {
        try {
            Map<String, List<String>> apps = new LinkedHashMap<String, List<String>>();
            for (Map<String, String> advert : s.data().rows("advert")) {
                apps.computeIfAbsent(advert.get("app"), k -> new ArrayList<String>()).add("{\"url\":" + json(advert.get("url")) + ",\"link\":"
                        + json(advert.get("link")) + ",\"title\":" + json(advert.get("title")) + "}");
            }
            StringBuilder body = new StringBuilder("{");
            for (Map.Entry<String, List<String>> app : apps.entrySet()) {
                body.append(body.length() > 1 ? "," : "").append(json(app.getKey())).append(":[")
                        .append(String.join(",", app.getValue())).append("]");
            }
            BackendServer.send(ex, 200, "application/json; charset=GB2312", body.append("}").toString().getBytes("GB2312"));
        } finally {
            ex.close();
        }
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
