package com.zentalix.stub.server;

import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Reply;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Address-book commands of the backend stand-in: the contacts (seed kind contact) in the caller's
 * own group and below it (a school account's school, a grade account's grade, a class teacher's or
 * parent's class), the same part of the tree that Schoolgrouplist answers with.
 */
class AddressBook {

    private final BackendServer s;

    AddressBook(BackendServer s) {
        this.s = s;
    }

    /**
     * Contacts of one kind (usertype 3 parents, 0 teachers) in the caller's group or below it, and
     * under schoolgroupid unless it is -1, whose name or number holds key; page pageno of pagesize
     * rows (0 = all). mobiles go out separated by "|", as the app splits them.
     */
    Reply userlinkinfo(Call c) {
        String type = "3".equals(c.get("usertype")) ? "3" : "2";
        String scope = s.caller(c).get("groupid");
        String group = c.get("schoolgroupid");
        String key = c.get("key");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> contact : s.data().rows("contact")) {
            if (type.equals(contact.get("usertype")) && under(contact.get("schoolgroupid"), scope)
                    && ("-1".equals(group) || under(contact.get("schoolgroupid"), group))
                    && (contact.get("name").contains(key) || contact.get("mobiles").contains(key))) {
                Map<String, String> r = new LinkedHashMap<String, String>();
                r.put("id", contact.get("id"));
                r.put("username", contact.get("name"));
                r.put("mobiles", contact.get("mobiles").replace(",", "|"));
                r.put("schoolgroupid", contact.get("schoolgroupid"));
                found.add(r);
            }
        }
        int size = number(c.get("pagesize"));
        if (size > 0) {
            int from = Math.max(0, (number(c.get("pageno")) - 1) * size);
            found = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
        }
        Reply r = Reply.ok(c);
        for (Map<String, String> row : found) {
            r.add(row);
        }
        return r;
    }

    /** True when group is root or lies below it in the group tree. */
    private boolean under(String group, String root) {
        for (Map<String, String> g = s.data().find("group", "id", group); g != null;
                g = s.data().find("group", "id", g.get("parent_id"))) {
            if (g.get("id").equals(root)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
