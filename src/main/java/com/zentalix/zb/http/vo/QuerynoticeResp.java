/*
 * One notice record: an int id, plus title, publisher and publish_date kept as the text the server
 * sent.
 */
package com.zentalix.zb.http.vo;

/**
 * 一条公告（缓存在CacheHelper中）。
 */
public class QuerynoticeResp extends Resp {

    /**
     * An int, like QuerycontentReq.id, so it can be passed to setId directly.
     */
    private int id;
    private String title;
    /**
     * Kept as text, not a Date; its trailing pattern matches the one QuerynoticeReq uses for its
     * times.
     */
    private String publish_date;//yyyy-MM-dd HH:mm:ss
    private String publisher;//发布人

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
