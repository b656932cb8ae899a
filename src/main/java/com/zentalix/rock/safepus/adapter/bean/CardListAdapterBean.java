/*
 * Holds four String values for one card list row (image address, message count, title and
 * description text) through plain getters and setters that store and return each value unchanged,
 * with no checks and null until set.
 */
package com.zentalix.rock.safepus.adapter.bean;

/**学生卡实体类*/
public class CardListAdapterBean {
	private String imgurl; //卡图片	
	private String smsinfo; // 消息条数
	private String itemtitle; //卡标题
	private String itemtext; //卡介绍
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getSmsinfo() {
		return smsinfo;
	}
	public void setSmsinfo(String smsinfo) {
		this.smsinfo = smsinfo;
	}
	public String getItemtitle() {
		return itemtitle;
	}
	public void setItemtitle(String itemtitle) {
		this.itemtitle = itemtitle;
	}
	public String getItemtext() {
		return itemtext;
	}
	public void setItemtext(String itemtext) {
		this.itemtext = itemtext;
	}

}
