package com.zentalix.zb.http.vo;

/**
 * 用户详细信息。
 */
public class UserInfoResp extends Resp {
}
