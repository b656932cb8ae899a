/*
 * Sends one RTSP request on a socket shared with the player and consumes its reply. A subclass
 * supplies the text; sendReq holds the socket's lock while it writes, reads the status line and
 * headers, and skips the body, so the next reply read on that socket starts at its own status
 * line.
 */
package com.zentalix.zb.ndsip;

import com.zentalix.zb.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 在播放器的rtsp连接上发送一个请求并读取应答
 */
public abstract class RtspTask {

	// CSeq numbers for control requests; they start above the player's own OPTIONS..PLAY.
	private static int cseq = 100;

	protected Socket socket;

	public RtspTask(Socket socket) {
		this.socket = socket;
	}

	/**
	 * Shared by all tasks and synchronized, so numbers never repeat across threads; the first call
	 * returns 101.
	 */
	protected static synchronized int nextCSeq() {
		return ++cseq;
	}

	/**
	 * The full request text, headers and body.
	 */
	protected abstract String getReqText();

	/**
	 * Writes the request and reads the reply's status line and headers (and skips its body). One
	 * request at a time goes over a socket. A missing socket or a network error is only logged.
	 */
	public void sendReq() {
		try {
			// The lock covers both writing and reading, so two tasks on one socket cannot
			// interleave their requests or take each other's replies. A null socket throws here
			// and ends up in the catch.
			synchronized (socket) {
				// Built inside the lock, so requests on one socket go out in CSeq order.
				String req = getReqText();
				LogUtil.info(getClass(), req);
				OutputStream out = socket.getOutputStream();
				out.write(req.getBytes(StandardCharsets.UTF_8));
				out.flush();
				InputStream in = socket.getInputStream();
				String status = readLine(in);
				int length = 0;
				String line;
				// Headers end at the first empty line or at the end of the stream.
				while ((line = readLine(in)) != null && line.length() > 0) {
					if (line.toLowerCase().startsWith("content-length:")) {
						// 15 is the length of "content-length:"; a value that is not a number
						// throws and is logged by the catch below.
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				// Skips the body byte by byte and stops early if the stream ends. Without this
				// skip, the next reply would be read from the middle of this body.
				while (length-- > 0 && in.read() >= 0) {
				}
				LogUtil.info(getClass(), "reply: " + status);
			}
		} catch (Exception e) {
			LogUtil.info(getClass(), "sendReq failed: " + e);
		}
	}

	/**
	 * One line without its CRLF; null at the end of the stream.
	 */
	private static String readLine(InputStream in) throws IOException {
		// Bytes are collected first and decoded as UTF-8 at the end, so multi-byte characters are
		// not split.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		// A partial line at the end of the stream is still returned; null means nothing at all was
		// left to read.
		if (b < 0 && line.size() == 0) {
			return null;
		}
		return line.toString("UTF-8");
	}
}
