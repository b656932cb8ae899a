/*
 * Sent as func MediaServerlist with the account and usetype strings.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求流媒体服务器列表。
 */
public class MediaServerlistReq extends Req {

    private String account;//账号
    private String usetype;//应用id

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUsetype(String usetype) {
        this.usetype = usetype;
    }
}
