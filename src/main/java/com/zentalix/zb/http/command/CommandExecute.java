/*
 * Builds one Request from the task's timeout, request object, access URL, command name and request
 * XML. It runs that Request through the task's HTTP client into a Response parsed by the given XML
 * handler, then passes the Response to the task's handler.
 */
package com.zentalix.zb.http.command;

import com.zentalix.zb.http.api.Request;
import com.zentalix.zb.http.api.Response;
import com.zentalix.zb.http.services.ITask;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;
import com.zentalix.zb.util.LogUtil;

public class CommandExecute {

    /**
     * Source of every request field, the client and the callback; startExecute reads all of them
     * through getTask.
     */
    ITask task;

    public CommandExecute(ITask task) {
        this.task = task;
    }

    public ITask getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void startExecute(ResponseXmlHandler xmlHandle) throws Exception {

        Request request = new Request();
        request.setTimeout(getTask().getTimeout());
        /**
         * 设置vo
         */
        request.setReqVo(getTask().getReqVo());
        /**
         * 设置URL
         */
        LogUtil.info("getReqVo().getAccessUrl:" + getTask().getReqVo().getAccessUrl());
        request.setAccessUrl(getTask().getReqVo().getAccessUrl());

        /**
         * 命令
         */
        request.setCommand(getTask().getCmd());
        /**
         * 数据
         */
        request.setData(getTask().getReqVo().getReqXml());

        Response resp = new Response(xmlHandle);

        getTask().getHttpClient().doAction(request, resp);

        // Set after doAction returns and before the callback, so the callback receives the
        // Response together with the Request that produced it.
        resp.setRequest(request);

        getTask().getHandler().callback(resp);

    }
}
