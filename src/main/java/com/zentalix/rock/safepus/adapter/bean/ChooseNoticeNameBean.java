/*
 * Checked state belongs to each node on its own. toggle flips only this node, and nothing here
 * passes a change between a grade and its classes. getChildItem and getChildItemCount expose
 * classList by index.
 */
package com.zentalix.rock.safepus.adapter.bean;

import java.util.ArrayList;
import java.util.List;

/** 通知接收者：年级为一组，classList 为其下的班级 */
public class ChooseNoticeNameBean {
	private boolean checked;
	private String name;
	private int id;
	private int info_level;
	private int parent_id;
	/**
	 * Starts empty rather than null, so the child count is 0 until classes are added or the list
	 * is replaced.
	 */
	private List<ChooseNoticeNameBean> classList = new ArrayList<ChooseNoticeNameBean>();

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void toggle() {
		checked = !checked;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getInfo_level() {
		return info_level;
	}
	public void setInfo_level(int info_level) {
		this.info_level = info_level;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	public List<ChooseNoticeNameBean> getClassList() {
		return classList;
	}
	public void setClassList(List<ChooseNoticeNameBean> classList) {
		this.classList = classList;
	}
	/**
	 * Throws IndexOutOfBoundsException for a position outside classList.
	 */
	public ChooseNoticeNameBean getChildItem(int position) {
		return classList.get(position);
	}
	public int getChildItemCount() {
		return classList.size();
	}
}
