/*
 * Sent as func Querycontent; id and type go out as ints, 0 when unset.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求一条公告的内容。
 */
public class QuerycontentReq extends Req {

    private int id;//公告id
    private int type;//通知类型

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
