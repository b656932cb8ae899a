package com.zentalix.zb.http.vo;

/**
 * 请求当前用户的个人信息及学生列表。
 */
public class MyschoolgroupReq extends Req {
}
