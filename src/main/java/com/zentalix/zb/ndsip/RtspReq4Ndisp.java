/*
 * Builds the text of one RTSP SET_PARAMETER request carrying an ndisp command and parameter for a
 * stream url. The constructor takes the host and port from the url, the setters fill in the
 * command, and RtspTask sets the CSeq right before calling toRtspString.
 */
package com.zentalix.zb.ndsip;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * ndisp控制请求：以SET_PARAMETER发往视频的rtsp地址，正文为ndisp_cmd与ndisp_param
 */
public class RtspReq4Ndisp implements Cloneable {

	private String rtspUrl;
	private String rtspIp;
	/**
	 * Kept when the url names no port, or when it cannot be parsed at all.
	 */
	private int rtspPort = 554;
	private int cSeq;
	private String ndispCmd = "";
	private String ndispParam = "";
	private String deviceCpuType = "";

	/**
	 * The host and port are read from the url (port 554 when it names none).
	 */
	public RtspReq4Ndisp(String rtspUrl) {
		// The url is kept as given and used unchanged in the request line, even when parsing
		// fails.
		this.rtspUrl = rtspUrl;
		try {
			// On a parse error the exception is swallowed, rtspIp stays null and the port stays
			// 554.
			URI uri = new URI(rtspUrl);
			rtspIp = uri.getHost();
			if (uri.getPort() > 0) {
				rtspPort = uri.getPort();
			}
		} catch (Exception e) {
		}
	}

	public String getRtspIp() {
		return rtspIp;
	}

	public int getRtspPort() {
		return rtspPort;
	}

	public void setCSeq(int cSeq) {
		this.cSeq = cSeq;
	}

	public void setNdispCmd(String ndispCmd) {
		this.ndispCmd = ndispCmd;
	}

	public void setNdispParam(String ndispParam) {
		this.ndispParam = ndispParam;
	}

	public String getDeviceCpuType() {
		return deviceCpuType;
	}

	/**
	 * 转换为停止命令：同一地址，命令为stop，无参数
	 */
	public RtspReq4Ndisp convertToStopCmd() {
		// A new object, so its CSeq is 0 and its parameter is "" until set; only the url and
		// deviceCpuType carry over.
		RtspReq4Ndisp stop = new RtspReq4Ndisp(rtspUrl);
		stop.deviceCpuType = deviceCpuType;
		stop.setNdispCmd("stop");
		return stop;
	}

	@Override
	public RtspReq4Ndisp clone() throws CloneNotSupportedException {
		// A field-by-field copy that includes the current CSeq; all fields are Strings or ints, so
		// the copy shares nothing it could change.
		return (RtspReq4Ndisp) super.clone();
	}

	/**
	 * SET_PARAMETER &lt;url&gt; RTSP/1.0 with CSeq, Content-Type text/parameters and Content-Length,
	 * then the lines "ndisp_cmd: ..." and "ndisp_param: ...".
	 */
	public String toRtspString() {
		// Each line ends with CRLF, including the last one, so the body is complete without a
		// trailing blank line.
		String body = "ndisp_cmd: " + ndispCmd + "\r\n" + "ndisp_param: " + ndispParam + "\r\n";
		// Counts UTF-8 bytes, matching how RtspTask writes the text. With command "stop" and an
		// empty parameter the body is 17 plus 15 bytes, so Content-Length is 32.
		int length = body.getBytes(StandardCharsets.UTF_8).length;
		return "SET_PARAMETER " + rtspUrl + " RTSP/1.0\r\n"
				+ "CSeq: " + cSeq + "\r\n"
				+ "Content-Type: text/parameters\r\n"
				+ "Content-Length: " + length + "\r\n"
				+ "\r\n"
				+ body;
	}
}
