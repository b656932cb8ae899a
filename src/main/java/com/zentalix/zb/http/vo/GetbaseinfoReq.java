/*
 * Sent as func Getbaseinfo; a null systemid is sent as an empty element.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求系统基本信息（接口地址等）。
 */
public class GetbaseinfoReq extends Req {

    private String systemid;//上次保存的应用id

    public void setSystemid(String systemid) {
        this.systemid = systemid;
    }
}
