/*
 * Runs request tasks off the caller's thread. A background loop takes ITask objects from
 * tasksQueues one after another and executes each, while helper methods start a fresh thread per
 * call for single tasks and PTZ sends. Executing a task means loading a ResponseXmlHandler by the
 * task's command name and letting CommandExecute perform the exchange and deliver the Response to
 * the task's handler. startServices must run before queued tasks are processed; stopServices
 * clears runFlag and drops the shared instance, so the next getInstance creates a new one.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.api.Request;
import com.zentalix.zb.http.api.Response;
import com.zentalix.zb.http.command.CommandExecute;
import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;
import com.zentalix.zb.ndsip.RtspTask;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.version1.ControlCommand;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

/**
 * HTTP服务层
 */
public class HttpServices {

    // 单例模式
    private static HttpServices services;

    private HttpServices() {
    }

    public static HttpServices getInstance() {
        if (services == null) {
            services = new HttpServices();
        }

        return services;
    }

    private Thread thread;

    /**
     * Filled by ReqService and drained by the loop that startServices starts.
     */
    public Queues tasksQueues = new Queues();

    /**
     * Guards both the loop and a repeated start: while it is true, startServices still creates a
     * Thread object but never starts it.
     */
    private boolean runFlag = false;

    public void startServices() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Checked once per pass, so after stopServices the loop ends only when the pending
                // get returns and that task has been executed.
                while (runFlag) {

                    ITask task = tasksQueues.get();

                    execTask(task);
                }
            }
        };

        thread = new Thread(runnable);

        if (!runFlag) {
            runFlag = true;
            thread.start();
        }

        LogUtil.info(HttpServices.class, "***************************Http start services***************************");
    }

    public void stopServices() {
        if (runFlag) {
            runFlag = false;

            try {
                // Waits at most 100 ms; if the loop thread is still inside get or a task, join
                // returns and that thread keeps running.
                thread.join(100);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // The next getInstance builds a new instance with a new, empty Queues, and tasks left in
        // the old queue are not carried over.
        services = null;
        thread = null;
    }

    /**
     * Runs one task on its own thread without using the queue. First it derives a model class name
     * from the request's class: for x.y.FooReq, split on "Req" keeps "x.y.Foo" and "Resp" is
     * appended, giving x.y.FooResp, whose stored rows LitePal then loads. The loaded rows are
     * discarded, and a failed lookup is only logged or ignored before the task runs.
     */
    public void execTaskByOneThread(final ITask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String req = task.getReqVo().getClass().getName();
                String tableName = req.split("Req")[0] + "Resp";
                LogUtil.info("tableName:" + tableName);

                try {
                    // 类名为全路径
                    Class c = Class.forName(tableName);
                    DataSupport.findAll(c);

                } catch (DataSupportException e) {
                } catch (ClassNotFoundException e) {
                    LogUtil.info("找不到类：" + tableName);
                }
                execTask(task);
            }
        }).start();

    }

    /**
     * Sends the RTSP task's request on a new thread so the caller does not wait for it.
     */
    public void sendPtzByRtsp(final RtspTask rtspTask) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.info("sendReq");
                rtspTask.sendReq();
            }
        }).start();
    }

    /**
     * Sends a fresh Request through the shared HttpClient on a new thread.
     */
    public void sendPtzByHttp(final ControlCommand cmd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request();
                HttpClient.getInstance().sendRequest(request);
            }
        }).start();
    }

    /**
     * Runs on whichever thread calls it, either the queue loop or a thread from
     * execTaskByOneThread. The outer catch logs failures that escape the inner one, for example an
     * exception thrown while delivering the fallback callback.
     */
    private void execTask(ITask task) {
        try {

            if (task != null) {

                String command = task.getCmd();

                try {
                    CommandExecute ce = new CommandExecute(task);

                    // Handler class by naming convention: command "Getbaseinfo" loads
                    // "com.zentalix.zb.http.xmlhandler.GetbaseinfoResponseXmlHandler", which needs a
                    // public no-arg constructor. Any failure is printed and the task gets its
                    // callback with HTTP status 0, as when nothing answered.
                    Object xmlHandler = Class.forName(
                            "com.zentalix.zb.http.xmlhandler." + command
                                    + "ResponseXmlHandler").newInstance();

                    ce.startExecute((ResponseXmlHandler) xmlHandler);

                } catch (Exception e) {

                    e.printStackTrace();
                    task.getHandler().callback(new Response(new ResponseXmlHandler()));
                }

            } else {
                LogUtil.info(HttpServices.class, "添加了空的任务");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info(HttpServices.class, e.getMessage());
        }
    }

}
