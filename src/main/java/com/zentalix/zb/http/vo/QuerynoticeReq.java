/*
 * Request with a keyword, a time range and a type. The two Date setters store formatted text; the
 * other setters store their values as given.
 */
package com.zentalix.zb.http.vo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 请求一段时间内发布的公告。
 */
public class QuerynoticeReq extends Req {

    private String key;//关键字
    private String start;//开始时间 yyyy-MM-dd HH:mm:ss
    private String end;//结束时间
    private int type;//通知类型

    /**
     * A null key is still sent, as an empty key element.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setStart(Date start) {
        this.start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start);
    }

    public void setEnd(Date end) {
        this.end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end);
    }

    public void setType(int type) {
        this.type = type;
    }
}
