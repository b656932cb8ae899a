/*
 * Sent as func FindPwd; an unset account or validcode still appears, as an empty element.
 */
package com.zentalix.zb.http.vo;

/**
 * 用验证码重置密码。
 */
public class FindPwdReq extends Req {

    private String account;//账号
    private String validcode;//验证码

    public void setAccount(String account) {
        this.account = account;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }
}
