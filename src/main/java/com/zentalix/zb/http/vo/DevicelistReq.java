/*
 * Single-field request that Req.getReqXml sends as func Devicelist.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求摄像头列表。
 */
public class DevicelistReq extends Req {

    private String opcode;//账号

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }
}
