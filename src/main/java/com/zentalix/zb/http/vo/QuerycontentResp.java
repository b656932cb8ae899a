/*
 * Reply record holding the content string as sent, null until set.
 */
package com.zentalix.zb.http.vo;

/**
 * 公告内容。
 */
public class QuerycontentResp extends Resp {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
