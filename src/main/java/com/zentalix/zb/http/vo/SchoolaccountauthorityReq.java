package com.zentalix.zb.http.vo;

/**
 * 请求学校账号的视频、公告权限（直接post，不经任务队列）。
 */
public class SchoolaccountauthorityReq extends Req {
}
