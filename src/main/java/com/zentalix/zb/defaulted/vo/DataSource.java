/*
 * Plain holder for one video source, filled through setters. Only some fields have getters; the
 * others are stored but never read here. Strings and the server array are kept as passed, with no
 * checks.
 */
package com.zentalix.zb.defaulted.vo;

import java.net.InetSocketAddress;

/**
 * 播放一路视频所需的参数：设备类型与登录信息、通道、rtsp地址、媒体服务器及传输方式
 */
public class DataSource {
	private String cpuType;//设备类型
	private int conntype;//接入方式
	private String username;
	private String password;
	private int ch;//通道号
	private String rtspUrl;
	private String tutk_uid;
	private InetSocketAddress[] rtspServers;//媒体服务器，播放器连接第一个
	private String auth2_username;//第二次登录的用户名
	private String auth2_password;
	/**
	 * Starts true; only setStreamUsingTCP(false) changes it.
	 */
	private boolean streamUsingTCP = true;//RTP over TCP

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public void setConntype(int conntype) {
		this.conntype = conntype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public String getRtspUrl() {
		return rtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}

	public void setTutk_uid(String tutk_uid) {
		this.tutk_uid = tutk_uid;
	}

	public InetSocketAddress[] getRtspServers() {
		return rtspServers;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through here.
	 */
	public void setRtspServers(InetSocketAddress[] rtspServers) {
		this.rtspServers = rtspServers;
	}

	public void setAuth2_username(String auth2_username) {
		this.auth2_username = auth2_username;
	}

	public void setAuth2_password(String auth2_password) {
		this.auth2_password = auth2_password;
	}

	public boolean isStreamUsingTCP() {
		return streamUsingTCP;
	}

	public void setStreamUsingTCP(boolean streamUsingTCP) {
		this.streamUsingTCP = streamUsingTCP;
	}
}
