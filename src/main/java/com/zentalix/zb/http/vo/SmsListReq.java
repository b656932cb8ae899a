/*
 * Query for SMS history by date range, keyword, record type and page. Values only go in through
 * setters.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求短信记录。
 */
public class SmsListReq extends Req {

    private String start;//开始日期 yyyy-MM-dd
    private String end;//结束时间
    private String key;//关键字
    /**
     * An unset pageNo or pageSize stays 0.
     */
    private int pageNo;
    private int pageSize;
    private int type;//记录类型

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
