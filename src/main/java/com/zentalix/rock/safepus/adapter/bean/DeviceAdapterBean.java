/*
 * Mutable row of a flattened device tree, filled only through setters, with no values derived. A
 * group row is known by id, and a camera row carries resp. groupid can be set but has no getter.
 */
package com.zentalix.rock.safepus.adapter.bean;

import com.zentalix.zb.http.vo.DevicelistResp;

/** 设备树的一行：type 0 为分组，type 1 为摄像头 */
public class DeviceAdapterBean {
	private int id; //分组id
	private String name;
	private int groupid; //上级分组id
	private int level; //层级，决定缩进
	/**
	 * Defaults to 0, so a row whose type is never set counts as a group.
	 */
	private int type;
	private boolean expand;
	/**
	 * Defaults to 0, which does not mean online.
	 */
	private int isonline; //1在线
	private DevicelistResp resp; //摄像头
	private String groupName; //所属分组名称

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
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public int getIsonline() {
		return isonline;
	}
	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}
	public DevicelistResp getResp() {
		return resp;
	}
	public void setResp(DevicelistResp resp) {
		this.resp = resp;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
