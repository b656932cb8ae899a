/*
 * Turns the worker-thread callback into a main-thread result. callback reads both statuses and the
 * parsed list, then posts taskExecuted to the main Looper. If taskResponse is still null when the
 * posted Runnable runs, the result is dropped.
 */
package com.zentalix.zb.http.services;

import android.os.Handler;
import android.os.Looper;

import com.zentalix.zb.http.api.MessageCallbackI;
import com.zentalix.zb.http.api.Response;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A task that is its own callback: taskExecuted runs on the main thread with 200 when both the
 * HTTP and the XML status are 200, otherwise with the failing status.
 */
public class Task2 extends Task implements MessageCallbackI {

    public interface TaskResponse {
        void taskExecuted(Task2 task, int result);
    }

    private TaskResponse taskResponse;

    private List datas = new ArrayList();

    @Override
    public void callback(Response response) {
        int http = response.getHttpStatus();
        int xml = response.getHandler().getStatus();
        // Stored on the worker thread before the post, so getDatas called from taskExecuted sees
        // the new list.
        datas = response.getHandler().getDatas();
        // The HTTP status wins unless it is 200. For example, http 0 gives 0; http 200 with XML
        // status 404 gives 404; both 200 gives 200.
        final int result = http != HttpURLConnection.HTTP_OK ? http : xml;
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

    public void setTaskResponse(TaskResponse taskResponse) {
        this.taskResponse = taskResponse;
    }

    public List getDatas() {
        return datas;
    }
}
