/*
 * Sent as func Imeilogin with three string fields. Each is escaped for XML and still emitted when
 * null, as an empty element.
 */
package com.zentalix.zb.http.vo;

/**
 * 账号密码登录并校验手机串号。
 */
public class ImeiloginReq extends Req {

    private String account;//账号
    private String password;//密码
    private String imei;//手机串号

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
