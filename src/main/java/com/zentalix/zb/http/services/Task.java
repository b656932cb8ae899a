/*
 * Holds one queued request for HttpServices: the command name, the request object, the HTTP
 * client, the callback that receives the Response, and a timeout. CommandExecute reads every field
 * through the ITask getters when it builds and sends the Request.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.http.api.HttpClientI;
import com.zentalix.zb.http.api.MessageCallbackI;
import com.zentalix.zb.http.vo.Req;

public class Task implements ITask {

    /**
     * Default used unless setTimeout is called; ReqService never calls it, and CommandExecute
     * copies the value onto each Request.
     */
    private int timeout = 50000;

    /**
     * 命令名
     */
    private String cmd;

    private HttpClientI httpClient;

    /**
     * Receives the finished Response, and HttpServices also calls it with a fallback Response when
     * execution fails.
     */
    private MessageCallbackI handler;

    private Req reqVo;

    @Override
    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public Req getReqVo() {
        return reqVo;
    }

    public void setReqVo(Req reqVo) {
        this.reqVo = reqVo;
    }

    @Override
    public MessageCallbackI getHandler() {
        return handler;
    }

    public void setHandler(MessageCallbackI handler) {
        this.handler = handler;
    }

    @Override
    public HttpClientI getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(HttpClientI httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "Task{" +
                "timeout=" + timeout +
                ", cmd='" + cmd + '\'' +
                ", httpClient=" + httpClient +
                ", handler=" + handler +
                ", reqVo=" + reqVo +
                '}';
    }
}
