/*
 * Paged request for card records between two times. Both Date setters turn the Date into the same
 * text pattern, while pageno and pagesize go out as plain ints.
 */
package com.zentalix.zb.http.vo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求一段时间内的刷卡记录，分页。
 */
public class QuerycardReq extends Req {

    private String s_date;//开始时间 yyyy-MM-dd HH:mm:ss
    private String e_date;//结束时间
    private int type;//记录类型
    private int pageno;
    private int pagesize;

    public void setS_date(Date s_date) {
        this.s_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(s_date);
    }

    public void setE_date(Date e_date) {
        this.e_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(e_date);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sent unchecked, so 0 or negative page values reach the server as given.
     */
    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
