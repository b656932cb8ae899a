/*
 * Data for one home tile, bound by HomeGridAdapter. A badge is shown only when num is above 0, so
 * negative values hide it too.
 */
package com.zentalix.rock.safepus.adapter.bean;

/** 首页功能图标 */
public class HomeGridBean {
	private int image; //图标资源
	private String title; //名称
	private int num; //角标数字，0不显示

	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
