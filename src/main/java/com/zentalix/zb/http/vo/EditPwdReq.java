/*
 * Serialized as func EditPwd. All three fields are strings, so timestamp is sent exactly as the
 * caller formatted it, and an unset field is sent as an empty element.
 */
package com.zentalix.zb.http.vo;

/**
 * 修改密码。
 */
public class EditPwdReq extends Req {

    private String account;//账号
    private String newpassword;//新密码
    private String timestamp;//提交时间

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
