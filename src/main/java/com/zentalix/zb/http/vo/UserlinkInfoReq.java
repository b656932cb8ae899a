/*
 * Query for address-book contacts filtered by user type, group and keyword, with paging.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求通讯录联系人。
 */
public class UserlinkInfoReq extends Req {

    /**
     * Left unset, this stays 0, which selects teachers.
     */
    private int usertype;//3家长,0老师
    /**
     * Left unset, this stays 0 rather than -1, so asking for all groups needs an explicit -1.
     */
    private int schoolgroupid;//分组id，-1为全部
    private String key;//关键字
    private int pageno;
    private int pagesize;//0为不分页

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public void setSchoolgroupid(int schoolgroupid) {
        this.schoolgroupid = schoolgroupid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
