package com.zentalix.zb.http.services;

import android.os.Handler;
import android.os.Looper;

import com.zentalix.zb.http.api.HttpClientI;
import com.zentalix.zb.http.api.MessageCallbackI;
import com.zentalix.zb.http.api.Response;
import com.zentalix.zb.http.vo.Req;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that is its own callback: taskExecuted runs on the main thread with 200 when both the
 * HTTP and the XML status are 200, otherwise with the failing status.
 */
public class Task2 implements ITask, MessageCallbackI {

    public interface TaskResponse {
        void taskExecuted(Task2 task, int result);
    }

    private int timeout = 50000;

    private String cmd;

    private HttpClientI httpClient;

    private Req reqVo;

    private TaskResponse taskResponse;

    private List datas = new ArrayList();

    @Override
    public void callback(Response response) {
        int http = response.getHttpStatus();
        int xml = response.getHandler().getStatus();
        datas = response.getHandler().getDatas();
        final int result = http != 200 ? http : xml;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (taskResponse != null) {
                    taskResponse.taskExecuted(Task2.this, result);
                }
            }
        });
    }

    @Override
    public MessageCallbackI getHandler() {
        return this;
    }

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

    public void setTaskResponse(TaskResponse taskResponse) {
        this.taskResponse = taskResponse;
    }

    public List getDatas() {
        return datas;
    }
}
