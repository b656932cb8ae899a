/*
 * Sent as func Login with username and password as string elements.
 */
package com.zentalix.zb.http.vo;

/**
 * 账号密码登录。
 */
public class LoginReq extends Req {

    private String username;//账号
    private String password;//密码

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
