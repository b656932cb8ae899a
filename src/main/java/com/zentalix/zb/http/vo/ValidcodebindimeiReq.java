/*
 * Binds an account to this phone using the verification code and the phone's imei.
 */
package com.zentalix.zb.http.vo;

/**
 * 用验证码把账号绑定到当前手机。
 */
public class ValidcodebindimeiReq extends Req {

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
