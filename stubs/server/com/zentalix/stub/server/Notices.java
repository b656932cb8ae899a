package com.zentalix.stub.server;

import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notice commands of the backend stand-in: the notice list and contents, publishing, and the
 * school group tree the recipient choosers (and the address book and video screens) build on.
 * A notice reaches the accounts whose group is one of its groups or lies below one; its publisher
 * always sees it. Reading a notice's content adds the reader to its readers.
 */
class Notices {

    private final BackendServer s;

    Notices(BackendServer s) {
        this.s = s;
    }

    /** The notices the caller may read, published between start and end, newest first. */
    Reply querynotice(Call c) {
        Map<String, String> account = s.caller(c);
        String start = c.get("start");
        String end = c.get("end");
        String key = c.get("key");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> n : s.data().rows("notice")) {
            String date = n.get("publish_date");
            if (mayRead(account, n) && date.compareTo(start) >= 0 && date.compareTo(end) <= 0
                    && (n.get("title").contains(key) || n.get("content").contains(key))) {
                found.add(n);
            }
        }
        found.sort((a, b) -> b.get("publish_date").compareTo(a.get("publish_date")));
        Reply r = Reply.ok(c);
        for (Map<String, String> n : found) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("id", n.get("id"));
            record.put("title", n.get("title"));
            record.put("publish_date", n.get("publish_date"));
            record.put("publisher", n.get("publisher"));
            r.add(record);
        }
        return r;
    }

    /** One notice's content for a caller who may read it; the caller becomes one of its readers. */
    Reply querycontent(Call c) {
        Map<String, String> account = s.caller(c);
        Map<String, String> n = s.data().find("notice", "id", c.get("id"));
        if (n == null || !mayRead(account, n)) {
            return Reply.error(c, BackendServer.NO_DATA, "没有该公告");
        }
        List<String> readers = split(n.get("readers"));
        if (!readers.contains(account.get("username"))) {
            n.put("readers", n.get("readers").isEmpty() ? account.get("username")
                    : n.get("readers") + "," + account.get("username"));
        }
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("content", n.get("content"));
        return Reply.ok(c).add(record);
    }

    /**
     * Stores a notice from the caller for the chosen groups (or the one schoolgroupid), keeping
     * those in the caller's scope: a class teacher's choice of the grade shown above the own class
     * reaches the own class only.
     */
    Reply sendaffiche(Call c) {
        Map<String, String> account = s.caller(c);
        List<String> groups = new ArrayList<String>();
        for (Map<String, String> item : c.list("chooseItem")) {
            groups.add(item.get("value"));
        }
        if (groups.isEmpty()) {
            groups.add(c.get("schoolgroupid"));
        }
        groups.removeIf(g -> !within(g, account.get("groupid")));
        Map<String, String> n = new LinkedHashMap<String, String>();
        n.put("title", c.get("title"));
        n.put("content", c.get("content"));
        n.put("publisher", account.get("name"));
        n.put("publisher_account", account.get("username"));
        n.put("publish_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        n.put("groups", String.join(",", groups));
        n.put("sendToParent", c.get("sendToParent"));
        n.put("sendToTeacher", c.get("sendToTeacher"));
        n.put("readers", "");
        s.data().add("notice", n);
        return Reply.ok(c);
    }

    /**
     * The caller's part of the school's group tree, in seed order: the groups above the caller's
     * own group, that group, and all below it. A school account gets the whole school, a grade
     * account its grade, a class teacher or parent the school, the grade and the own class.
     */
    Reply schoolgrouplist(Call c) {
        String own = s.caller(c).get("groupid");
        Reply r = Reply.ok(c);
        for (Map<String, String> g : s.data().rows("group")) {
            if (within(own, g.get("id")) || within(g.get("id"), own)) {
                r.add(g);
            }
        }
        return r;
    }

    /** True when the account is the publisher or its group is one of the notice's groups or below one. */
    boolean mayRead(Map<String, String> account, Map<String, String> notice) {
        if (account.get("username").equals(notice.get("publisher_account"))) {
            return true;
        }
        for (String g : split(notice.get("groups"))) {
            if (within(account.get("groupid"), g)) {
                return true;
            }
        }
        return false;
    }

    /** True when the group id is ancestor or lies below it. */
    boolean within(String id, String ancestor) {
        for (Map<String, String> g = s.data().find("group", "id", id); g != null;
                g = s.data().find("group", "id", g.get("parent_id"))) {
            if (g.get("id").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> split(String list) {
        return list == null || list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split(","));
    }
}
