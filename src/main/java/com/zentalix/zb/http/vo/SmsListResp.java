/*
 * One SMS history entry from a reply. The underscored names must match the reply's names, because
 * the handler finds fields by name with case ignored.
 */
package com.zentalix.zb.http.vo;

/**
 * 一条短信记录。
 */
public class SmsListResp extends Resp {

    private String user_name;//联系人
    private String user_number;//号码
    private String sms_content;//内容
    /**
     * Kept as the text the reply sends; nothing here parses it as a date.
     */
    private String add_time;//时间

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_number() {
        return user_number;
    }

    public void setUser_number(String user_number) {
        this.user_number = user_number;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
