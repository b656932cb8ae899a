/*
 * Holds an account's permission response: a status, a func string and three integer role_ fields.
 * All members are plain getter/setter pairs with no derived values. toString lists every field,
 * starting with role_video.
 */
package com.zentalix.zb.http.vo;

public class SchoolaccountauthorityResp extends Resp {
	private int status;
	private String func;
	/**
	 * The role_ values are stored as given; nothing here limits them to 0 or 1.
	 */
	private int role_publish_notify;
	private int role_read_notify;
	private int role_video;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRole_video() {
		return role_video;
	}
	public void setRole_video(int role_video) {
		this.role_video = role_video;
	}
	public int getRole_publish_notify() {
		return role_publish_notify;
	}
	public void setRole_publish_notify(int role_publish_notify) {
		this.role_publish_notify = role_publish_notify;
	}
	public int getRole_read_notify() {
		return role_read_notify;
	}
	public void setRole_read_notify(int role_read_notify) {
		this.role_read_notify = role_read_notify;
	}
	public String getFunc() {
		return func;
	}
	public void setFunc(String func) {
		this.func = func;
	}
	@Override
	public String toString() {
		return "SchoolaccountauthorityResp{" +
				"role_video=" + role_video +
				", role_publish_notify=" + role_publish_notify +
				", role_read_notify=" + role_read_notify +
				", status=" + status +
				", func='" + func + '\'' +
				'}';
	}
}
