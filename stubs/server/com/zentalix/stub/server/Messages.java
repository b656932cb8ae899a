package com.zentalix.stub.server;

import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Message commands of the backend stand-in: platform messages to contacts (message rows: sender
 * account, recipient user_name and user_number, sms_content, add_time), the sent and received
 * records, and the handset phone-book backup, kept per client id (backup rows).
 */
class Messages {

    private final BackendServer s;

    Messages(BackendServer s) {
        this.s = s;
    }

    /** Stores the content once for each recipient, sent by the caller now. */
    Reply sendsms(Call c) {
        String sender = s.caller(c).get("username");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (Map<String, String> to : c.list("mobiles")) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("sender", sender);
            m.put("user_name", to.get("username"));
            m.put("user_number", to.get("mobiles"));
            m.put("sms_content", c.get("content"));
            m.put("add_time", now);
            s.data().add("message", m);
        }
        return Reply.ok(c);
    }

    /**
     * Type 1: the caller's sent messages, named by recipient; 0: messages to one of the caller's
     * numbers, named by sender. Within start..end, key in name, number or content; newest first,
     * pageNo/pageSize (pageSize 0 = all). An empty page answers 417.
     */
    Reply smslist(Call c) {
        Map<String, String> me = s.caller(c);
        boolean sent = "1".equals(c.get("type"));
        String start = c.get("start");
        String end = c.get("end");
        String key = c.get("key");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : new ArrayList<Map<String, String>>(s.data().rows("message"))) {
            Map<String, String> r = new LinkedHashMap<String, String>();
            if (sent && me.get("username").equals(m.get("sender"))) {
                r.put("user_name", m.get("user_name"));
                r.put("user_number", m.get("user_number"));
            } else if (!sent && Arrays.asList(m.get("user_number").split("[|,]")).contains(me.get("mobile"))) {
                Map<String, String> from = s.data().account(m.get("sender"));
                r.put("user_name", from.get("name"));
                r.put("user_number", from.get("mobile"));
            } else {
                continue;
            }
            r.put("sms_content", m.get("sms_content"));
            r.put("add_time", m.get("add_time"));
            if (r.get("add_time").compareTo(start) >= 0 && (end.isEmpty() || r.get("add_time").compareTo(end) <= 0)
                    && (r.get("user_name") + r.get("user_number") + r.get("sms_content")).contains(key)) {
                found.add(r);
            }
        }
        Collections.sort(found, (a, b) -> b.get("add_time").compareTo(a.get("add_time")));
        int size = number(c.get("pageSize"));
        int from = size <= 0 ? 0 : (Math.max(number(c.get("pageNo")), 1) - 1) * size;
        List<Map<String, String>> page = found.subList(Math.min(from, found.size()),
                size <= 0 ? found.size() : Math.min(from + size, found.size()));
        if (page.isEmpty()) {
            return Reply.error(c, BackendServer.NO_DATA, "暂无短信记录");
        }
        Reply r = Reply.ok(c);
        for (Map<String, String> record : page) {
            r.add(record);
        }
        return r;
    }

    /** Replaces the phone book kept for the client id with the uploaded contacts. */
    Reply backup_ab(Call c) {
        String client = c.get("clientid");
        List<Map<String, String>> rows = s.data().rows("backup");
        synchronized (rows) {
            rows.removeIf(row -> client.equals(row.get("clientid")));
        }
        NodeList contacts = c.root.getElementsByTagName("LocalLinkInfo");
        for (int i = 0; i < contacts.getLength(); i++) {
            Element e = (Element) contacts.item(i);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("clientid", client);
            row.put("owner", s.caller(c).get("username"));
            row.put("source_type", c.get("source_type"));
            for (String field : new String[]{"recordid", "name", "company", "job"}) {
                row.put(field, text(e, field));
            }
            StringBuilder numbers = new StringBuilder();
            NodeList values = e.getElementsByTagName("value");
            for (int j = 0; j < values.getLength(); j++) {
                numbers.append(j > 0 ? "," : "").append(values.item(j).getTextContent().trim());
            }
            row.put("values", numbers.toString());
            rows.add(row);
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("info", "已备份" + contacts.getLength() + "个联系人");
        return Reply.ok(c).add(r);
    }

    private static String text(Element e, String tag) {
        NodeList n = e.getElementsByTagName(tag);
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
