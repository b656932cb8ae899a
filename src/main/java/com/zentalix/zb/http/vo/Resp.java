/*
 * Base of every reply record. Extending LitePal's DataSupport lets subclasses be stored as rows,
 * and info starts as an empty string rather than null.
 */
package com.zentalix.zb.http.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * One record of a reply; info carries the server's text for it.
 */
public class Resp extends DataSupport implements Serializable {

    private String info = "";

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
