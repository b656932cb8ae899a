/*
 * One static call that POSTs an XML string as UTF-8 and passes the response stream to
 * PullXMLUtils.readXML. Any exception is logged through LogUtil and turned into null, and the
 * connection is always disconnected at the end.
 */
package com.zentalix.rock.safepus.utils;

import com.zentalix.zb.http.vo.SchoolaccountauthorityResp;
import com.zentalix.zb.util.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 直接发送请求xml并用PullXMLUtils解析返回的工具类
 */
public class HttpUtils {

	/**
	 * 15000 ms, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Posts xml to url and parses the reply with PullXMLUtils.readXML. Returns null when the call
	 * fails or the server does not answer 200.
	 */
	public static List<SchoolaccountauthorityResp> getXml(String url, String xml) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is written in full and closed before getResponseCode, which is the call
			// that waits for the reply.
			out.write(xml.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return PullXMLUtils.readXML(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.info(HttpUtils.class, "getXml failed: " + e);
			return null;
		} finally {
			// conn is still null only when building the URL or opening the connection threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
