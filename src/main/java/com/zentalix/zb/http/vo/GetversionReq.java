/*
 * Sent as func Getversion with the two strings as given. Nothing here fills clienttype, so the
 * caller must set it.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求客户端的最新版本。
 */
public class GetversionReq extends Req {

    private String clienttype;//ANDROID
    private String softname;//软件名称

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public void setSoftname(String softname) {
        this.softname = softname;
    }
}
