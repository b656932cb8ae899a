package com.zentalix.zb.http.vo;

/**
 * 停车场信息。
 */
public class GetparkinglotResp extends Resp {
}
