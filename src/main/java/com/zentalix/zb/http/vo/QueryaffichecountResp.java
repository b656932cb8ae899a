/*
 * Reply record with one count, which reads 0 both when the server says so and when it is never
 * set.
 */
package com.zentalix.zb.http.vo;

/**
 * 新公告数。
 */
public class QueryaffichecountResp extends Resp {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
