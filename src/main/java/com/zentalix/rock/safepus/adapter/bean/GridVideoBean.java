/*
 * Node of the video tree. Its id, parent id and label fields carry the TreeNodeId, TreeNodePid and
 * TreeNodeLabel annotations, and the other fields are plain. devicelistRespList starts as null,
 * unlike the list fields of the other beans.
 */
package com.zentalix.rock.safepus.adapter.bean;

import com.zentalix.rock.safepus.utils.annotation.TreeNodeId;
import com.zentalix.rock.safepus.utils.annotation.TreeNodeLabel;
import com.zentalix.rock.safepus.utils.annotation.TreeNodePid;
import com.zentalix.zb.http.vo.DevicelistResp;

import java.util.List;

/** 视频树的节点：学校、年级、班级，或名为"视频"的摄像头格子节点 */
public class GridVideoBean {
	@TreeNodeId
	private int id;
	@TreeNodePid
	private int parent_id;
	@TreeNodeLabel
	private String name;
	private int info_level; //0学校 1年级 2班级
	private List<DevicelistResp> devicelistRespList; //视频节点的摄像头

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getParent_id() {
		return parent_id;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getInfo_level() {
		return info_level;
	}
	public void setInfo_level(int info_level) {
		this.info_level = info_level;
	}
	public List<DevicelistResp> getDevicelistRespList() {
		return devicelistRespList;
	}
	public void setDevicelistRespList(List<DevicelistResp> devicelistRespList) {
		this.devicelistRespList = devicelistRespList;
	}

	/**
	 * toString leaves out devicelistRespList, so printing a node never prints its camera list.
	 */
	@Override
	public String toString() {
		return "GridVideoBean{id=" + id + ", parent_id=" + parent_id + ", name=" + name
				+ ", info_level=" + info_level + "}";
	}
}
