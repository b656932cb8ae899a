/*
 * A username and password pair, stored as given; the class does no checking or conversion.
 */
package com.zentalix.rock.safepus.adapter.bean;

/** 已保存的登录账号 */
public class LoginAdapterBean {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
