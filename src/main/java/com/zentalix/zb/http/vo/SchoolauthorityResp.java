/*
 * Reply record of three int flags, read as 1 or 0. Nothing here checks the range, and an unset
 * flag reads 0, the same as no permission.
 */
package com.zentalix.zb.http.vo;

/**
 * 账号的权限：1有,0无。
 */
public class SchoolauthorityResp extends Resp {

    private int rolevideo;//查看视频
    private int rolenotify;//查看公告
    private int rolePublishNotify;//发布公告

    public int getRolevideo() {
        return rolevideo;
    }

    public void setRolevideo(int rolevideo) {
        this.rolevideo = rolevideo;
    }

    public int getRolenotify() {
        return rolenotify;
    }

    public void setRolenotify(int rolenotify) {
        this.rolenotify = rolenotify;
    }

    public int getRolePublishNotify() {
        return rolePublishNotify;
    }

    public void setRolePublishNotify(int rolePublishNotify) {
        this.rolePublishNotify = rolePublishNotify;
    }
}
