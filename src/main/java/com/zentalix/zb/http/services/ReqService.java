/*
 * Sends one request per ReqService instance through the HttpServices queue and turns the outcome
 * into CallBackListener calls, keeping only one request in flight per request class. The
 * constructor records the request's simple class name in the static tasks list, fills in the
 * access URL and token, and queues a Task. That Task's MessageHandler removes the name and routes
 * the reply by HTTP status and XML status. If the same class name is already in flight, nothing is
 * sent. Instead a background thread waits up to about 20 seconds for the name to leave the list,
 * then answers from the rows LitePal has stored for the command's response class. The static
 * cancel flag suppresses both sending and result handling.
 */
package com.zentalix.zb.http.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.Req;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.StringUtil;
import com.socks.library.KLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 对请求事件做处理，最适合请求公共数据的处理
 * 此服务类只允许一个请求，根据请求名字过滤相同的请求
 */
public class ReqService {
    /**
     * Read only when a result arrives, so it has to be set before then; while it is null, results
     * are dropped without any callback.
     */
    private CallBackListener listener;
    private Req req;

    // 防止频繁请求
    private static List<String> tasks = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Created during construction, so with no Looper argument it runs on the constructing thread's
     * Looper. It answers a duplicate request from the database: non-empty stored rows go to
     * onSuccessCallBack, while an empty result, or a lookup that threw and left datas null, goes
     * to notXml200Callback with status V417.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 数据库数据是否存在
            List datas = null;
            try {
                // The stored rows are those of the Resp class that this command's handler builds.
                Class c = ((ResponseXmlHandler) Class.forName("com.zentalix.zb.http.xmlhandler." + cmd
                        + "ResponseXmlHandler").newInstance()).getRespClass();
                datas = DataSupport.findAll(c);
            } catch (Exception e) {
            }
            if (listener != null) {
                if (datas != null && datas.size() > 0) {
                    listener.onSuccessCallBack(datas);
                } else {
                    listener.notXml200Callback(datas, context, bar, XmlStatus.V417.getValue());
                }
            }
        }
    };
    /**
     * Duplicate path: polls the shared tasks list once a second while this request's class name is
     * still in it, stopping after 20 completed sleeps, then posts to handler whether or not the
     * first request finished. Example: if the first request finishes after 3.5 s, the loop sleeps
     * four times and posts after about 4 s. An interrupted sleep does not count toward the 20.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int index = 0;
            LogUtil.info(ReqService.class + " getSimpleName:" + req.getClass().getSimpleName() + ",index:" + index);
            while (tasks.contains(req.getClass().getSimpleName())) {
                if (index < 20) {
                    LogUtil.info("getSimpleName:" + req.getClass().getSimpleName() + ",index:" + index);
                    try {
                        Thread.sleep(1000);
                        index++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            // 处理结果
            Message message = handler.obtainMessage();
            handler.sendMessage(message);

        }
    };
    private Context context;
    private String cmd;
    /**
     * Static, so one class serves every instance; it is set through setLoginClass and is the
     * Activity class switched to on certain statuses.
     */
    private static Class loginClass;
    /**
     * All the work happens in the constructor, so creating an instance is what sends the request.
     * vo must be non-null, and on the sending path context must be non-null because the token is
     * read from its preferences. bar may be null.
     */
    public ReqService(Req vo, String cmd, final Context context, final LoadingProgressBar bar) {

        // While cancel is set, nothing is stored or sent and no callback ever fires for this
        // instance.
        if (cancel) {
            LogUtil.info("task is cancel");
        } else {
            this.context = context;
            this.cmd = cmd;
            this.bar = bar;
            req = vo;
            // The key is the simple class name, so two requests of the same class with different
            // contents still count as duplicates.
            if (tasks.contains(vo.getClass().getSimpleName())) {
                new Thread(runnable).start();
            } else {

                MessageHandler messageHandler = new MessageHandler() {
                    @Override
                    public void handleMessage(Message msg) {

                        // Removed before the cancel check, so even a cancelled result frees the
                        // slot, and waiting duplicates can stop polling.
                        tasks.remove(req.getClass().getSimpleName());
                        super.handleMessage(msg);

                        LogUtil.info(req.getClass().getSimpleName() + "==--XmlRespStatus:" + getXmlRespStatus() + ",HttpRespStatus:" + getHttpRespStatus());

                        if (cancel) {
                            LogUtil.info("task is cancel");
                        } else {
                            // Checks run in order: a non-OK HTTP status wins first, then any XML
                            // status other than V200, and only a reply that passes both reaches
                            // onSuccessCallBack.
                            if (getHttpRespStatus() != HttpURLConnection.HTTP_OK) {
                                if (listener != null) {
                                    listener.notHttp200Callback(context, bar);
                                }

                            } else if (getXmlRespStatus() != XmlStatus.V200.getValue()) {

                                int xmlStatus = getXmlRespStatus();
                                // For Showschoolinfo, any XML status other than V200 switches
                                // straight to loginClass, and the listener is not called.
                                if (cmd.equals("Showschoolinfo")) {

                                    KLog.i(xmlStatus);
                                    IntentUtil.switchIntent((Activity) context, loginClass);

                                } else {
                                    // V404 shows a dialog whose button switches to loginClass; the
                                    // listener is not called here either.
                                    if (getXmlRespStatus() == XmlStatus.V404.getValue()) {
                                        new AlertDialog.Builder(context).setMessage(
                                                "系统检测到您的账号在不同设备上登录，" + "为保证账号安全，请重新绑定当前手机！").setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        IntentUtil.switchIntent((Activity) context, loginClass);
                                                    }
                                                }).show();
                                    } else {

                                        // Remaining XML statuses go to notXml200Callback, whose
                                        // default shows the first Resp's info or the text for the
                                        // status.
                                        if (listener != null)
                                            listener.notXml200Callback(getDatas(), context, bar, getXmlRespStatus());

                                    }

                                }


                            } else {
                                if (listener != null) {
                                    String message = getMessage();
                                    if (!StringUtil.isEmpty(message)) {
                                        listener.callBackMessage(getMessage());
                                    }
                                    if (bar != null) {
                                        // Empty data still reaches onSuccessCallBack; only the way
                                        // the progress bar closes differs.
                                        if (getDatas().size() > 0) {
                                            bar.dismiss();
                                        } else {
                                            bar.dismissPro("未获取到数据！");
                                        }
                                    }
                                    listener.onSuccessCallBack(getDatas());
                                }
                            }
                        }
                    }
                };

                // Registered before queueing, so a second request of this class made before the
                // reply arrives takes the polling path.
                tasks.add(vo.getClass().getSimpleName());

                if (bar != null) {
                    bar.show();
                }

                Task task = new Task();
                task.setCmd(cmd);

                // Access URL fallback order: the value already on the request, then the app-wide
                // mobile URL, then the first stored GetbaseinfoResp row.
                if (StringUtil.isEmpty(vo.getAccessUrl())) {
                    vo.setAccessUrl(RockApplication.getInstance().getAppDatas().getMobileUrl());
                }
                // 从数据库获取
                if (StringUtil.isEmpty(vo.getAccessUrl())) {
                    GetbaseinfoResp getbaseinfoResp = DataSupport.findFirst(GetbaseinfoResp.class);
                    KLog.i(getbaseinfoResp);
                    vo.setAccessUrl(getbaseinfoResp.getMobileUrl());
                }
                String token = "";
                // The token comes from the SETTING_Infos preferences, or is empty when none is
                // stored, and is written onto the request before queueing.
                if (context.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE).getString("token", "") != null) {
                    token = context.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE).getString("token", "");
                }
                vo.setToken(token);
                task.setReqVo(vo);
                task.setHttpClient(HttpClient.getInstance());
                task.setHandler(messageHandler);
                // The task waits in the queue until the HttpServices loop takes it, so
                // startServices must already have run; the reply comes back to messageHandler.
                HttpServices.getInstance().tasksQueues.put(task);
            }
        }
    }

    /**
     * Static: it affects every ReqService, both new ones and results still pending.
     */
    public static void setCancel(boolean cancel) {
        ReqService.cancel = cancel;
    }

    private static boolean cancel = false;//默认不取消

    public static boolean isCancel() {
        return cancel;
    }

    private LoadingProgressBar bar;

    public void setOnCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Only onSuccessCallBack must be implemented; the other hooks have defaults that close the
     * progress bar with a message or show a Toast.
     */
    public abstract static class CallBackListener {
        /**
         * 返回成功状态
         *
         * @param req 返回成功请求结果列表
         */
        public abstract void onSuccessCallBack(List req);

        /**
         * 返回错误消息状态码
         *
         * @param req 请求结果列表
         */
        public void notXml200Callback(List req, Context context, final LoadingProgressBar bar, int status) {
            // V418 shows a two-button dialog: one button switches to loginClass and clears the
            // activity stack, the other finishes all activities. The list and bar are not used.
            if (status == XmlStatus.V418.getValue()) {
                DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtil.switchIntentClearAllActivityCache((Activity) context, loginClass);
                    }
                };
                DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityUtil.finishAll();
                    }
                };
                new AlertDialog.Builder(context).setTitle("提示：")
                        .setMessage("您的账号在另一台手机登录，请重新登录。如非本人操作，建议您尽快修改密码。")
                        .setPositiveButton("重新登录", positiveClickListener)
                        .setNegativeButton("退出", negativeClickListener)// 设置反面按钮
                        .show();
            } else {
                // Message choice: the first Resp's info when it is non-empty, otherwise the text
                // XmlStatus.map gives for the status. The message goes on the bar if there is one,
                // else into a Toast, and the first list element must be a Resp.
                if (req != null && req.size() > 0) {
                    Resp resp = (Resp) req.get(0);
                    if (!resp.getInfo().equals("")) {
                        if (bar != null) {
                            bar.dismissPro(resp.getInfo());
                        } else {
                            Toast.makeText(context, resp.getInfo(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (bar != null) {
                            bar.dismissPro(XmlStatus.map.getText(status));
                        } else {
                            Toast.makeText(context, XmlStatus.map.getText(status), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (bar != null) {
                        bar.dismissPro(XmlStatus.map.getText(status));
                    } else {
                        Toast.makeText(context, XmlStatus.map.getText(status), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * 重写此方法处理具体业务
         *
         * @param message 返回的消息
         */
        public void callBackMessage(String message) {
        }

        /**
         * 网络请求错误
         *
         * @param context 上下文
         * @param bar     显示框
         */
        public void notHttp200Callback(Context context, final LoadingProgressBar bar) {
            // Exceptions from the bar or the Toast are swallowed, so this default never passes a
            // failure back to the MessageHandler.
            try {
                if (bar != null) {
                    bar.dismissPro("获取数据失败，请确认网络是否连接！");
                } else {
                    Toast.makeText(context, "获取数据失败，请确认网络是否连接！", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置重新登录需要的class
     * @param loginClass 需要传入类实例
     */
    public static void setLoginClass(Class loginClass) {
        // Must be set before any reply arrives that switches to loginClass.
        ReqService.loginClass = loginClass;
    }
}
