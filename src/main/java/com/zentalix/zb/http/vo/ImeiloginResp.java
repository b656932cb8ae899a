/*
 * Login reply record with a user type code plus session id and token strings.
 */
package com.zentalix.zb.http.vo;

/**
 * 串号登录结果。
 */
public class ImeiloginResp extends Resp {

    /**
     * An unset value reads 0, the same as the first code, so a missing field cannot be told from a
     * real 0.
     */
    private int usertype;//0学校,1年级,2班级,3家长
    private String sessionid;
    private String token;

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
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
