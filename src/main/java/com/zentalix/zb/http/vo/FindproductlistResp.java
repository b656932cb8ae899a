/*
 * Reply record with a city and an int status. status reads 0 until set, so an unset value cannot
 * be told apart from a real 0.
 */
package com.zentalix.zb.http.vo;

/**
 * 产品（服务包）信息。
 */
public class FindproductlistResp extends Resp {

    private String city;
    private int status;//订购状态

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
