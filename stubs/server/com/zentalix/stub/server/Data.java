package com.zentalix.stub.server;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the school platform's database: the seed file (stubs/server/seed.xml) read once,
 * then kept and changed in memory. Every seed element without child elements is a row of the
 * kind named by its tag (account, group, student, ...), its attributes the row's fields.
 * Also keeps the tokens issued per account and the SMS outbox.
 */
public class Data {

    private final Map<String, List<Map<String, String>>> kinds = new LinkedHashMap<String, List<Map<String, String>>>();

    /** username -> the token issued at its last login. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    /** phone -> the last validation code "sent" to it. */
    private final Map<String, String> outbox = new ConcurrentHashMap<String, String>();

    private final SecureRandom random = new SecureRandom();

    /** Reads the seed; server is "http://127.0.0.1:port", put in for ${server} (and port for ${port}). */
    public Data(File seed, String server, int port) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = f.newDocumentBuilder().parse(seed).getDocumentElement();
        long day = 24L * 3600 * 1000;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String today = fmt.format(new Date());
        String yesterday = fmt.format(new Date(System.currentTimeMillis() - day));
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.getElementsByTagName("*").getLength() > 0) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            NamedNodeMap attrs = e.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                Node a = attrs.item(j);
                row.put(a.getNodeName(), a.getNodeValue().replace("${server}", server)
                        .replace("${port}", String.valueOf(port)).replace("${today}", today)
                        .replace("${yesterday}", yesterday));
            }
            rows(e.getTagName()).add(row);
        }
    }

    /** The rows of one kind, in seed order; the live list, so callers may add or remove. */
    public synchronized List<Map<String, String>> rows(String kind) {
        List<Map<String, String>> list = kinds.get(kind);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
            kinds.put(kind, list);
        }
        return list;
    }

    /** The first row of a kind whose field equals value (case-sensitive), or null. */
    public Map<String, String> find(String kind, String field, String value) {
        for (Map<String, String> row : rows(kind)) {
            if (value != null && value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    /** The first row of a kind (for single rows like base and version), or null. */
    public Map<String, String> first(String kind) {
        List<Map<String, String>> list = rows(kind);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Adds a row, giving it the next numeric id when it has none; returns the row. */
    public synchronized Map<String, String> add(String kind, Map<String, String> row) {
        if (row.get("id") == null) {
            int max = 0;
            for (Map<String, String> r : rows(kind)) {
                try {
                    max = Math.max(max, Integer.parseInt(r.get("id")));
                } catch (NumberFormatException e) {
                    // rows without a numeric id do not count
                }
            }
            row.put("id", String.valueOf(max + 1));
        }
        rows(kind).add(row);
        return row;
    }

    public Map<String, String> account(String username) {
        return find("account", "username", username);
    }

    /** Issues a new token for the account; any earlier token of it stops being valid. */
    public String issueToken(String username) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(username, token);
        return token;
    }

    /** The account that holds this token now, or null (unknown, empty, or replaced by a later login). */
    public Map<String, String> accountByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(token)) {
                return account(e.getKey());
            }
        }
        return null;
    }

    /** "Sends" a random 6-digit validation code to the phone: it goes to the outbox. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(phone, code);
        return code;
    }

    /** True when code is the last one sent to phone. */
    public boolean checkCode(String phone, String code) {
        return code != null && phone != null && code.equals(outbox.get(phone));
    }

    /** phone -> last code sent, for tests and runs to read. */
    public Map<String, String> outbox() {
        return Collections.unmodifiableMap(outbox);
    }
}
