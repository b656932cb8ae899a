/*
 * Stands in for the school platform server that the app talks to (string app_interface_url,
 * http://127.0.0.1:18080/mobile). JDK only; listens on 127.0.0.1 only.
 *
 * Wire format
 * - Request: HTTP POST to /mobile, body UTF-8 XML
 *     <?xml ...?><request func="Getbaseinfo"><token>..</token><systemid>..</systemid>...</request>
 *   one child element per field of the app's XxxReq class (same names as the Java fields); a List
 *   field holds one element per item, named by the item's class simple name, the item's fields
 *   as its children. func is matched case-insensitively.
 * - Reply: HTTP 200,
 *     <?xml version="1.0" encoding="UTF-8"?>
 *     <response func="Getbaseinfo" status="200" message=""><record><field>value</field>...</record>...</response>
 *   func is the first attribute and status the second (PullXMLUtils reads them by position). A
 *   record's child elements are named like the fields of the app's XxxResp class; a List field is
 *   an element of the field's name holding one child element per item, each with its fields as
 *   children; a field holding one object is an element of the field's name with the object's
 *   fields as children. A status other than 200 comes with message and one record <info>reason</info>.
 *   Statuses: 200 ok, 401 wrong user/password, 403 wrong validation code, 404/409 account bound to
 *   another device, 407 unknown phone, 417 no data, 418 logged in elsewhere (token no longer
 *   valid), 500 unknown command or server fault. A body that is not XML gets HTTP 400.
 * - Static files: GET /files/<name> serves stubs/server/files/<name> (next to the seed file).
 *   GET /webclient/safeplus/safepuls.json answers the advert JSON (Home).
 *
 * Each command is a method named like its func in lower case, taking a Call and returning a Reply,
 * in this class or in one of the areas (SignIn, Home, Notices, Attendance, Messages, AddressBook,
 * Video), each made with this server.
 */
package com.zentalix.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_SEED = "stubs/server/seed.xml";

    public static final int OK = 200;
    public static final int WRONG_USER = 401;
    public static final int WRONG_CODE = 403;
    public static final int BOUND_ELSEWHERE = 404;
    public static final int UNKNOWN_PHONE = 407;
    public static final int NO_DATA = 417;
    public static final int LOGGED_OUT = 418;
    public static final int FAULT = 500;

    private final HttpServer http;
    private final Data data;
    private final File files;
    private final List<Object> areas = new ArrayList<Object>();

    private BackendServer(int port, File seed) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        data = new Data(seed, "http://127.0.0.1:" + port(), port());
        files = new File(seed.getAbsoluteFile().getParentFile(), "files");
        http.createContext("/mobile", this::mobile);
        http.createContext("/files/", this::file);
        areas.add(this);
        for (String area : new String[]{"SignIn", "Home", "Notices", "Attendance", "Messages", "AddressBook", "Video"}) {
            try {
                areas.add(Class.forName(getClass().getPackage().getName() + "." + area)
                        .getDeclaredConstructor(BackendServer.class).newInstance(this));
            } catch (ClassNotFoundException e) {
                // that area has no commands yet
            }
        }
    }

    /** Starts on the port (0 = any free one) with the default seed file. */
    public static BackendServer start(int port) throws Exception {
        return start(port, new File(DEFAULT_SEED));
    }

    public static BackendServer start(int port, File seed) throws Exception {
        BackendServer server = new BackendServer(port, seed);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app posts to: http://127.0.0.1:port/mobile. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/mobile";
    }

    public Data data() {
        return data;
    }

    /** Lets an area answer requests under path itself (the advert JSON). */
    void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** phone -> last validation code sent to it. */
    public Map<String, String> outbox() {
        return data.outbox();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
        BackendServer server = start(port, seed);
        System.out.println("backend stand-in on " + server.url() + " (seed " + seed + ")");
    }

    // ---- commands ----

    Reply getbaseinfo(Call c) {
        Map<String, String> base = new LinkedHashMap<String, String>(data.first("base"));
        base.put("mobileUrl", url());
        return Reply.ok(c).add(base);
    }

    Reply showschoolinfo(Call c) {
        Reply r = Reply.ok(c);
        for (Map<String, String> picture : data.rows("picture")) {
            r.add(picture);
        }
        return r.records.isEmpty() ? Reply.error(c, NO_DATA, "暂无数据") : r;
    }

    // ---- helpers for commands ----

    /** The account that holds the request's token, or null: then answer loggedOut(c). */
    Map<String, String> caller(Call c) {
        return data.accountByToken(c.get("token"));
    }

    static Reply loggedOut(Call c) {
        return Reply.error(c, LOGGED_OUT, "您的账号已在其他设备登录，请重新登录");
    }

    // ---- HTTP ----

    private void mobile(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                call = new Call(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement());
            } catch (Exception e) {
                send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/xml; charset=UTF-8", dispatch(call).xml().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Commands answered without a login token; every other one needs a valid token first. */
    private static final List<String> OPEN = java.util.Arrays.asList("getbaseinfo", "showschoolinfo",
            "login", "imeilogin", "validcode", "validcodelogin", "validcodebindimei", "findpwd", "getversion");

    private Reply dispatch(Call c) {
        if (!OPEN.contains(String.valueOf(c.func).toLowerCase()) && caller(c) == null) {
            return loggedOut(c);
        }
        for (Object area : areas) for (Method m : area.getClass().getDeclaredMethods()) {
            if (m.getName().equalsIgnoreCase(c.func) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == Call.class && m.getReturnType() == Reply.class) {
                try {
                    m.setAccessible(true);
                    return (Reply) m.invoke(area, c);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                    return Reply.error(c, FAULT, "服务器错误：" + e.getCause());
                } catch (IllegalAccessException e) {
                    return Reply.error(c, FAULT, "服务器错误：" + e);
                }
            }
        }
        return Reply.error(c, FAULT, "未知命令：" + c.func);
    }

    private void file(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            File f = new File(files, name);
            if (!"GET".equalsIgnoreCase(ex.getRequestMethod()) || name.isEmpty() || name.contains("/")
                    || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
        } finally {
            ex.close();
        }
    }

    private static String contentType(String name) {
        return name.toLowerCase().endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- wire format ----

    /** One parsed request. */
    static final class Call {
        final String func;
        final Element root;

        Call(Element root) {
            this.root = root;
            this.func = root.getAttribute("func");
        }

        /** Text of the request field (case ignored), or "" when absent. */
        String get(String field) {
            Element e = child(root, field);
            return e == null ? "" : e.getTextContent().trim();
        }

        /** Items of a List field: each item's fields by name; a plain item (String) as "value". */
        List<Map<String, String>> list(String field) {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            Element list = child(root, field);
            for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Map<String, String> item = new LinkedHashMap<String, String>();
                    for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                        if (m instanceof Element) {
                            item.put(((Element) m).getTagName(), m.getTextContent().trim());
                        }
                    }
                    if (item.isEmpty()) {
                        item.put("value", n.getTextContent().trim());
                    }
                    items.add(item);
                }
            }
            return items;
        }

        private static Element child(Element parent, String name) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(name)) {
                    return (Element) n;
                }
            }
            return null;
        }
    }

    /** A List field's value in a record: one element named tag per row. */
    static final class Items {
        final String tag;
        final List<? extends Map<String, ?>> rows;

        Items(String tag, List<? extends Map<String, ?>> rows) {
            this.tag = tag;
            this.rows = rows;
        }
    }

    /** One reply: status, message and records (field -> String, number or Items). */
    static final class Reply {
        final String func;
        final int status;
        final String message;
        final List<Map<String, ?>> records = new ArrayList<Map<String, ?>>();

        Reply(String func, int status, String message) {
            this.func = func;
            this.status = status;
            this.message = message;
        }

        static Reply ok(Call c) {
            return new Reply(c.func, OK, "");
        }

        static Reply error(Call c, int status, String info) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("info", info);
            return new Reply(c.func, status, info).add(record);
        }

        Reply add(Map<String, ?> record) {
            records.add(record);
            return this;
        }

        String xml() {
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            x.append("<response func=\"").append(escape(func)).append("\" status=\"").append(status)
                    .append("\" message=\"").append(escape(message)).append("\">");
            for (Map<String, ?> record : records) {
                element(x, "record", record);
            }
            return x.append("</response>").toString();
        }

        private static void element(StringBuilder x, String tag, Map<String, ?> fields) {
            x.append('<').append(tag).append('>');
            for (Map.Entry<String, ?> e : fields.entrySet()) {
                if (e.getValue() instanceof Map) { // a field holding one object: its fields inside
                    element(x, e.getKey(), (Map<String, ?>) e.getValue());
                    continue;
                }
                x.append('<').append(e.getKey()).append('>');
                if (e.getValue() instanceof Items) {
                    Items items = (Items) e.getValue();
                    for (Map<String, ?> row : items.rows) {
                        element(x, items.tag, row);
                    }
                } else if (e.getValue() != null) {
                    x.append(escape(e.getValue().toString()));
                }
                x.append("</").append(e.getKey()).append('>');
            }
            x.append("</").append(tag).append('>');
        }

        static String escape(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");
        }
    }
}
