/*
 * Built around a ResponseXmlHandler fixed at construction; the sending client later records the
 * status and the Request this answers. Consumers such as Task2 read the HTTP status first and then
 * the handler's own status and data.
 */
package com.zentalix.zb.http.api;

import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;

/**
 * The outcome of a Request: the HTTP status (0 when nothing answered) and the handler that parsed
 * the reply XML.
 */
public class Response {

    private ResponseXmlHandler handler;

    private int httpStatus;

    private Request request;

    public Response(ResponseXmlHandler handler) {
        this.handler = handler;
    }

    public ResponseXmlHandler getHandler() {
        return handler;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
