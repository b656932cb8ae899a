package com.zentalix.stub.server;

import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance commands of the backend stand-in: card records and students not yet arrived, both
 * limited to the caller's students (a parent's children, or the students of the caller's group and
 * the groups under it). Card times are "yyyy-MM-dd HH:mm:ss" text, so they compare as strings.
 */
class Attendance {

    private final BackendServer s;

    Attendance(BackendServer s) {
        this.s = s;
    }

    /** Card records between s_date and e_date, newest first; type 0 all, 1 arrive, 2 leave. */
    Reply querycard(Call c) {
        List<String> ids = studentIds(s.caller(c));
        String from = c.get("s_date"), to = c.get("e_date"), type = c.get("type");
        List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
        for (Map<String, String> card : s.data().rows("card")) {
            String time = card.get("card_time");
            if (ids.contains(card.get("studentid")) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0
                    && ("0".equals(type) || type.equals(card.get("type")))) {
                cards.add(card);
            }
        }
        Collections.sort(cards, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return b.get("card_time").compareTo(a.get("card_time"));
            }
        });
        Reply r = Reply.ok(c);
        for (Map<String, String> card : page(cards, c)) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("name", s.data().find("student", "id", card.get("studentid")).get("name"));
            record.put("card_time", card.get("card_time"));
            record.put("smsinfo", card.get("smsinfo"));
            record.put("photo_url", card.get("photo_url"));
            r.add(record);
        }
        return r;
    }

    /**
     * Students with no arrival record in the window of timetype: 0 this morning, 1 this afternoon,
     * 2 yesterday, 3 the last seven days including today.
     */
    Reply uncardinfo(Call c) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis(), oneDay = 24L * 3600 * 1000;
        String today = day.format(new Date(now)), tomorrow = day.format(new Date(now + oneDay));
        String from, to;
        switch (c.get("timetype")) {
            case "1":
                from = today + " 12:00:00";
                to = tomorrow;
                break;
            case "2":
                from = day.format(new Date(now - oneDay));
                to = today;
                break;
            case "3":
                from = day.format(new Date(now - 6 * oneDay));
                to = tomorrow;
                break;
            default:
                from = today;
                to = today + " 12:00:00";
        }
        List<String> ids = studentIds(s.caller(c));
        for (Map<String, String> card : s.data().rows("card")) {
            String time = card.get("card_time");
            if ("1".equals(card.get("type")) && time.compareTo(from) >= 0 && time.compareTo(to) < 0) {
                ids.remove(card.get("studentid"));
            }
        }
        List<Map<String, String>> students = new ArrayList<Map<String, String>>();
        for (String id : ids) {
            Map<String, String> student = s.data().find("student", "id", id);
            Map<String, String> cls = s.data().find("group", "id", student.get("groupid"));
            Map<String, String> grade = s.data().find("group", "id", cls.get("parent_id"));
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("studentname", student.get("name"));
            record.put("schoolname", s.data().find("group", "id", grade.get("parent_id")).get("name"));
            record.put("gradename", grade.get("name"));
            record.put("classname", cls.get("name"));
            students.add(record);
        }
        Reply r = Reply.ok(c);
        for (Map<String, String> record : page(students, c)) {
            r.add(record);
        }
        return r;
    }

    /** The ids of the account's students: a parent's children, else those in its group's subtree. */
    private List<String> studentIds(Map<String, String> account) {
        List<String> ids = new ArrayList<String>();
        for (Map<String, String> student : s.data().rows("student")) {
            if ("3".equals(account.get("type")) ? account.get("username").equals(student.get("parent"))
                    : under(student.get("groupid"), account.get("groupid"))) {
                ids.add(student.get("id"));
            }
        }
        return ids;
    }

    /** True when the group is top or lies under it. */
    private boolean under(String group, String top) {
        for (String id = group; id != null; ) {
            if (id.equals(top)) {
                return true;
            }
            Map<String, String> g = s.data().find("group", "id", id);
            id = g == null ? null : g.get("parent_id");
        }
        return false;
    }

    /** Page pageno (from 1) of pagesize rows. */
    private static <T> List<T> page(List<T> rows, Call c) {
        int size = Integer.parseInt(c.get("pagesize"));
        int from = Math.min(rows.size(), (Integer.parseInt(c.get("pageno")) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
