/*
 * A Handler made with the default constructor belongs to the looper of the thread that creates it,
 * and handleMessage runs there. callback only posts the Response; handleMessage then copies the
 * HTTP status and the SAX handler's status, message and records into fields.
 */
package com.zentalix.zb.defaulted.msghandler;

import android.os.Handler;
import android.os.Message;

import com.zentalix.zb.http.api.MessageCallbackI;
import com.zentalix.zb.http.api.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a task's response on the worker thread and hands it to its own looper; subclasses call
 * super.handleMessage first, then read the statuses, the message and the records.
 */
public class MessageHandler extends Handler implements MessageCallbackI {

    private int httpRespStatus;

    private int xmlRespStatus;

    /**
     * Until a response arrives, both statuses are 0 and the message and list are empty.
     */
    private String message = "";

    private List datas = new ArrayList();

    @Override
    public void callback(Response response) {
        sendMessage(obtainMessage(0, response));
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without a Response leaves the fields unchanged.
        if (msg.obj instanceof Response) {
            Response response = (Response) msg.obj;
            httpRespStatus = response.getHttpStatus();
            xmlRespStatus = response.getHandler().getStatus();
            message = response.getHandler().getMessage();
            datas = response.getHandler().getDatas();
        }
    }

    public int getHttpRespStatus() {
        return httpRespStatus;
    }

    public int getXmlRespStatus() {
        return xmlRespStatus;
    }

    public String getMessage() {
        return message;
    }

    public List getDatas() {
        return datas;
    }
}
