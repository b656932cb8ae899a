/*
 * One card record as returned. All four fields are strings: card_time is never turned into a Date
 * and photo_url is never fetched in this class, so any parsing or loading happens in the code that
 * reads the record.
 */
package com.zentalix.zb.http.vo;

/**
 * 一条刷卡记录。
 */
public class QuerycardResp extends Resp {

    private String name;//学生姓名
    private String card_time;//刷卡时间
    private String smsinfo;//通知内容
    private String photo_url;//抓拍图片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_time() {
        return card_time;
    }

    public void setCard_time(String card_time) {
        this.card_time = card_time;
    }

    public String getSmsinfo() {
        return smsinfo;
    }

    public void setSmsinfo(String smsinfo) {
        this.smsinfo = smsinfo;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
