/*
 * Logs in with a phone number, its verification code and the phone's imei.
 */
package com.zentalix.zb.http.vo;

/**
 * 验证码登录。
 */
public class ValidcodeloginReq extends Req {

    private String account;//手机号
    private String validcode;//验证码
    private String imei;//手机串号

    public void setAccount(String account) {
        this.account = account;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
