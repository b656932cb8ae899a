/*
 * Asks the server to send a verification code to one phone number.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求给手机号发送验证码。
 */
public class ValidcodeReq extends Req {

    private String account;//手机号

    public void setAccount(String account) {
        this.account = account;
    }
}
