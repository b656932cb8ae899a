/*
 * Sends one start time, as text, under func Queryaffichecount.
 */
package com.zentalix.zb.http.vo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求某时间以后的新公告数。
 */
public class QueryaffichecountReq extends Req {

    private String startTime;//yyyy-MM-dd HH:mm:ss

    public void setStartTime(Date startTime) {
        // A new SimpleDateFormat on every call means no formatter is shared between threads; the
        // default time zone applies.
        this.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime);
    }
}
