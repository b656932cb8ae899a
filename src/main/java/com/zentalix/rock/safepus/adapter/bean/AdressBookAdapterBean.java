/*
 * Mutable row of the address-book tree. Group rows use id, name, groupid and level, and hold their
 * sub-rows in child. Contact rows hold their UserlinkInfoResp in resp. rightBtnVisible and checked
 * hold the checkbox state for the row, and all fields are filled through setters.
 */
package com.zentalix.rock.safepus.adapter.bean;

import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.util.ArrayList;
import java.util.List;

/** 通讯录树的一行：type 0 为分组，type 1 为联系人 */
public class AdressBookAdapterBean {
	private int id; //分组id
	private String name; //显示名称
	private int groupid; //上级分组id
	private int level; //层级，决定缩进
	private int type;
	private boolean rightBtnVisible; //是否显示复选框
	private boolean expand;
	private boolean checked;
	/**
	 * Starts as an empty list rather than null, so getChild can be iterated or added to without a
	 * check; setChild replaces the list object itself.
	 */
	private List<AdressBookAdapterBean> child = new ArrayList<AdressBookAdapterBean>();
	private UserlinkInfoResp resp; //联系人
	private String groupName;
	private String phoneNumber;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isRightBtnVisible() {
		return rightBtnVisible;
	}
	public void setRightBtnVisible(boolean rightBtnVisible) {
		this.rightBtnVisible = rightBtnVisible;
	}
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public List<AdressBookAdapterBean> getChild() {
		return child;
	}
	public void setChild(List<AdressBookAdapterBean> child) {
		this.child = child;
	}
	public UserlinkInfoResp getResp() {
		return resp;
	}
	public void setResp(UserlinkInfoResp resp) {
		this.resp = resp;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
