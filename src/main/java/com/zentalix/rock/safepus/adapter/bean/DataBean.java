/*
 * addContents and addTimes append to two separate lists with nothing linking them. Each message
 * therefore needs one call of each, in the same order, to keep the pairing. Both lists are
 * ArrayLists, which are Serializable, so a DataBean can be serialized whole.
 */
package com.zentalix.rock.safepus.adapter.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 与一个号码的短信往来，contents 与 times 按下标一一对应 */
public class DataBean implements Serializable {
	private String number;
	private String username;
	private List<String> contents = new ArrayList<String>();
	private List<String> times = new ArrayList<String>();

	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public List<String> getContents() {
		return contents;
	}
	public void addContents(String content) {
		contents.add(content);
	}
	public List<String> getTimes() {
		return times;
	}
	public void addTimes(String time) {
		times.add(time);
	}
}
