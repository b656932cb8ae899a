/*
 * Reply record carrying only the token, null until set.
 */
package com.zentalix.zb.http.vo;

/**
 * 登录结果。
 */
public class LoginResp extends Resp {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
