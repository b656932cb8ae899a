package com.zentalix.zb.http.vo;

/**
 * 加油站信息。
 */
public class GetgasstationResp extends Resp {
}
