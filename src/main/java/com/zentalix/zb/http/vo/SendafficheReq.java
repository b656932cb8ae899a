/*
 * Request to publish a notice. Fields go out through Req.getReqXml, with chooseItem reduced from
 * the caller's maps to a list of Integer ids.
 */
package com.zentalix.zb.http.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布公告。
 */
public class SendafficheReq extends Req {

    private String title;
    private String content;
    private int schoolgroupid;//第一个所选分组的id，未选为-1
    /**
     * Null until setChooseItem runs; after that, it is sent as one Integer element per id.
     */
    private List<Integer> chooseItem;//所选分组的id
    private int needsms;//1同时发短信
    private int sendToParent;
    private int sendToTeacher;
    private String last_validate_time;//有效期 yyyy-MM-dd

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSchoolgroupid(int schoolgroupid) {
        this.schoolgroupid = schoolgroupid;
    }

    /** 只取每个所选项的"id"。 */
    public void setChooseItem(List<HashMap<String, Object>> chooseItem) {
        // Builds a new list on each call, so a second call replaces the earlier selection. For
        // example, maps with id 3 and id 8 give the list 3, 8.
        this.chooseItem = new ArrayList<Integer>();
        for (HashMap<String, Object> item : chooseItem) {
            // The cast throws ClassCastException if an id was stored as another type, such as Long
            // or String.
            this.chooseItem.add((Integer) item.get("id"));
        }
    }

    public void setNeedsms(int needsms) {
        this.needsms = needsms;
    }

    public void setSendToParent(int sendToParent) {
        this.sendToParent = sendToParent;
    }

    public void setSendToTeacher(int sendToTeacher) {
        this.sendToTeacher = sendToTeacher;
    }

    public void setLast_validate_time(String last_validate_time) {
        this.last_validate_time = last_validate_time;
    }
}
