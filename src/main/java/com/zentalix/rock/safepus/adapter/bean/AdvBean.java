/*
 * Data for one home advert. HomeAdvAdapter reads url for the picture, link for the tap target and
 * title for the content description.
 */
package com.zentalix.rock.safepus.adapter.bean;

/** 首页广告 */
public class AdvBean {
	private String url; //图片地址
	private String link; //点击打开的网页
	private String title; //标题

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
