package com.zentalix.zb.http.vo;

/**
 * 广告信息。
 */
public class AdvertiseResp extends Resp {
}
