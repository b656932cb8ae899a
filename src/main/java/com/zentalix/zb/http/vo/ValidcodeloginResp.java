/*
 * Result of a verification-code login: the password, a session id and a token, each kept exactly
 * as received.
 */
package com.zentalix.zb.http.vo;

/**
 * 验证码登录结果。
 */
public class ValidcodeloginResp extends Resp {

    /**
     * Stored as received; nothing in this class decodes it.
     */
    private String password;//BASE64编码的密码
    private String sessionid;
    private String token;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
