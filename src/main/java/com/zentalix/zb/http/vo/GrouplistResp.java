/*
 * Reply record for one group: a string id and an int type. type stays 0 until set, and no meaning
 * is given to its codes here.
 */
package com.zentalix.zb.http.vo;

/**
 * 设备分组。
 */
public class GrouplistResp extends Resp {

    private String groupid;
    private int type;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
