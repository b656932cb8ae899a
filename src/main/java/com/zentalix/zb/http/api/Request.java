/*
 * Mutable holder that a caller fills before handing it to HttpClientI.doAction. Nothing here
 * checks or derives values, so unset strings stay null and the timeout stays 0.
 */
package com.zentalix.zb.http.api;

import com.zentalix.zb.http.vo.Req;

/**
 * One HTTP call: the request XML (data) posted to accessUrl within timeout milliseconds.
 */
public class Request {

    private int timeout;

    /**
     * Keeps the request object, while data holds the XML as a separate string, so the two can
     * differ if only one of them is updated.
     */
    private Req reqVo;

    private String accessUrl;

    private String command;

    private String data;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Req getReqVo() {
        return reqVo;
    }

    public void setReqVo(Req reqVo) {
        this.reqVo = reqVo;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
