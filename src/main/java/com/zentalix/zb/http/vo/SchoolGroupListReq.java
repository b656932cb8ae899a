/*
 * Sent as func SchoolGroupList, with schoolid as text.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求学校的年级、班级分组。
 */
public class SchoolGroupListReq extends Req {

    private String schoolid;//学校id，空为当前用户所在学校

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }
}
