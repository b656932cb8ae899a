/*
 * Fetches the body at a URL into memory as bytes over HttpURLConnection, with ten-second limits on
 * both connecting and reading.
 */
package com.zentalix.zb.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PictureUtil {

    /** Downloads the image at url; null when the server does not answer 200. */
    public static byte[] getNetImage(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Any status other than 200 gives null instead of an exception; network failures still
            // throw IOException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until the end of the stream, so the whole image is held in
            // memory.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // disconnect runs on every path, including the early null return and read errors.
            conn.disconnect();
        }
    }
}
