/*
 * One shared instance does all calls. doAction posts the request's XML and records the HTTP status
 * on the response. Only on 200 does it read the whole body and run it through the SAX handler the
 * response supplies, which collects the reply's status, message and records. sendRequest posts the
 * same way but ignores the reply.
 */
package com.zentalix.zb.defaulted.http;

import com.zentalix.zb.http.api.HttpClientI;
import com.zentalix.zb.http.api.Request;
import com.zentalix.zb.http.api.Response;
import com.zentalix.zb.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/**
 * Posts the request XML and parses the reply with the response's SAX handler. Nothing is thrown
 * out of doAction: a failed call leaves HTTP status 0 (or the server's status), so every task
 * still gets its callback.
 */
public class HttpClient implements HttpClientI {

    private static final HttpClient instance = new HttpClient();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    @Override
    public void doAction(Request request, Response response) {
        try {
            HttpURLConnection conn = post(request);
            // Stored before parsing, so a bad body still leaves the real HTTP status on the
            // response.
            response.setHttpStatus(conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The body is read fully into memory before parsing, and read also closes the
                // stream.
                byte[] body = read(conn.getInputStream());
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(new ByteArrayInputStream(body), response.getHandler());
            }
            conn.disconnect();
        } catch (Exception e) {
            // Any failure in connecting, reading or parsing ends here and is logged with the
            // command name.
            LogUtil.info(HttpClient.class, request.getCommand() + " failed: " + e);
        }
    }

    /**
     * Sends the request without reading a reply.
     */
    public void sendRequest(Request request) {
        try {
            // HttpURLConnection completes the exchange only when something asks for the reply, and
            // getResponseCode forces that.
            post(request).getResponseCode();
        } catch (Exception e) {
            LogUtil.info(HttpClient.class, "sendRequest failed: " + e);
        }
    }

    private HttpURLConnection post(Request request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getAccessUrl()).openConnection();
        // One value, in milliseconds, bounds both the connect and each read.
        conn.setConnectTimeout(request.getTimeout());
        conn.setReadTimeout(request.getTimeout());
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        // A null body is sent as an empty one.
        out.write((request.getData() == null ? "" : request.getData()).getBytes("UTF-8"));
        out.close();
        return conn;
    }

    public static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
