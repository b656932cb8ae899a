/*
 * Reply record holding the password the server returns; it is null until setPassword runs.
 */
package com.zentalix.zb.http.vo;

/**
 * 重置后的密码。
 */
public class FindPwdResp extends Resp {

    private String password;//新密码

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
