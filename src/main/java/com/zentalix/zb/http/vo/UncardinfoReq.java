/*
 * Asks for one page of students who have not arrived, for a chosen time period.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求未到校的学生。
 */
public class UncardinfoReq extends Req {

    private int pageno;
    private int pagesize;
    private int timetype;//时间段

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setTimetype(int timetype) {
        this.timetype = timetype;
    }
}
