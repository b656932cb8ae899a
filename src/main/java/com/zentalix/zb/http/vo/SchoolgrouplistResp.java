/*
 * One node of a group tree: info_level gives the depth and parent_id points to the parent's id. An
 * unset parent_id is 0, so a root and a child of a group with id 0 look the same here.
 */
package com.zentalix.zb.http.vo;

/**
 * 一个分组：0学校,1年级,2班级。
 */
public class SchoolgrouplistResp extends Resp {

    private int id;
    private String name;
    private int info_level;//层级
    private int parent_id;//上级分组id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInfo_level() {
        return info_level;
    }

    public void setInfo_level(int info_level) {
        this.info_level = info_level;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }
}
