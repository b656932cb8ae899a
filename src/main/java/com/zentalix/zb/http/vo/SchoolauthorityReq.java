package com.zentalix.zb.http.vo;

/**
 * 请求账号的视频、公告权限。
 */
public class SchoolauthorityReq extends Req {
}
