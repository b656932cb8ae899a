/*
 * Request for one device channel; ch is sent as 0 when never set.
 */
package com.zentalix.zb.http.vo;

/**
 * 询问摄像头当前能否播放。
 */
public class GetVideoAbleReq extends Req {

    private String ipcamid;//设备id
    private int ch;//通道号

    public void setIpcamid(String ipcamid) {
        this.ipcamid = ipcamid;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    /**
     * Without this override, getFunc would strip the suffix and send GetVideoAble.
     */
    @Override
    public String getFunc() {
        return "Playable";
    }
}
