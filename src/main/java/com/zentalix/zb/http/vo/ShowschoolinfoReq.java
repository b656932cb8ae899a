package com.zentalix.zb.http.vo;

/**
 * 请求学校风采图片。
 */
public class ShowschoolinfoReq extends Req {
}
