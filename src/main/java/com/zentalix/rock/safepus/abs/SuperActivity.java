/*
 * Base activity for the app's screens: on creation it registers itself with ActivityUtil, opens
 * the private "SETTING_Infos" preferences and prepares a shared dialog builder and a spinner
 * progress dialog; on destruction it hands itself to LeakCanary's RefWatcher and unregisters.
 * Lifecycle callbacks log through info and report resume and pause to MobclickAgent analytics.
 * Subclasses call initConfig after setting their layout to bind the top bar's title and two
 * buttons, whose clicks go to topLeftClickHandler and topRightClickHandler. The other helpers show
 * toasts and dialogs, send SMS and turn failed HTTP or XML status codes into toast text.
 */
package com.zentalix.rock.safepus.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.LogUtil;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 描述 the super frame
 */

public abstract class SuperActivity extends Activity {
    /**
     * Always the base class's simple name, even in subclasses; info and debug use getClass()
     * instead.
     */
    public final String tag = SuperActivity.class.getSimpleName();
    public TextView text_top_title;
    public Button top_left;
    public Button top_right;
    public ProgressBar progressBar;
    /**
     * Created in onCreate as a cancelable spinner but never shown here, so subclasses call show
     * and dismiss themselves.
     */
    public ProgressDialog progressDialog;
    /**
     * One builder shared by both showAlertDialog overloads, so each call overwrites the message
     * and positive button left by the previous call.
     */
    public AlertDialog.Builder alertDialogBuilder;
    /**
     * Holds only the dialog from the latest showAlertDialog call; earlier ones are no longer
     * referenced here.
     */
    public AlertDialog dialog;
    // shared settings
    public SharedPreferences settings;

    /**
     * When getApplication() returns null, a fresh RockApplication is returned instead; that object
     * is not the running application, so state set on it is not shared with other screens.
     */
    public RockApplication getApp() {
        RockApplication app = (RockApplication) getApplication();
        if (app == null) {
            return new RockApplication();
        }
        return app;
    }// getApp

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so ActivityUtil holds each subclass instance for
        // its whole life.
        ActivityUtil.addActivity(this);
        info("calling  onCreate........");
        settings = getSharedPreferences("SETTING_Infos",
                Context.MODE_PRIVATE);
        alertDialogBuilder = new AlertDialog.Builder(SuperActivity.this);
        progressDialog = new ProgressDialog(SuperActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so the back key dismisses the spinner.
        progressDialog.setCancelable(true);
    }

    /**
     * super top title ctx.
     */
    private void regSuperTopTitleActivityListener() {
        // The views are looked up in the current content view, so setContentView must run first;
        // if top_left or top_right is missing, findViewById returns null and the
        // setOnClickListener calls below throw NullPointerException.
        text_top_title = (TextView) findViewById(R.id.text_top_title);
        top_left = (Button) findViewById(R.id.top_left);
        top_right = (Button) findViewById(R.id.top_right);
        progressBar = (ProgressBar) findViewById(R.id.top_progress_bar);
        // top button click
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topLeftClickHandler();
            }
        });
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topRightClickHandler();
            }
        });
    }

    /**
     * 设置top左侧按钮模式
     *
     * @param title       设置top标题
     * @param leftBtnShow 设置top左侧按钮是否显示
     * @param leftBtnText 设置top左侧按钮显示文字
     * @param rightBtnShow 设置top右侧按钮是否显示
     * @param rightBtnText 设置top右侧按钮显示文字
     */
    public void initConfig(String title, boolean leftBtnShow,
                           String leftBtnText, boolean rightBtnShow,
                           String rightBtnText) {
        // Views are looked up and listeners attached again on every call, so calling initConfig a
        // second time replaces the earlier listeners.
        regSuperTopTitleActivityListener();
        text_top_title.setText(title);
        if (leftBtnShow) {
            top_left.setText(leftBtnText);
            top_left.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button also gives up its space in the
            // layout.
            top_left.setVisibility(View.GONE);
        }
        if (rightBtnShow) {
            top_right.setText(rightBtnText);
            top_right.setVisibility(View.VISIBLE);
        } else {
            top_right.setVisibility(View.GONE);
        }
    }

    /**
     * handle the top left click
     */
    public abstract void topLeftClickHandler();

    // topRight click handler
    public abstract void topRightClickHandler();

    @Override
    protected void onStart() {
        super.onStart();
        info("calling  onStart........");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        info("calling  onRestart........");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //MobclickAgent 在进入每个界面要在onResume方法中调用，以方便准确记录用户当前所在界面
        MobclickAgent.onResume(this);
        info("calling  onResume........");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //MobclickAgent 在离开每个界面要在onPause方法中调用，以方便准确记录用户当前所在界面
        MobclickAgent.onPause(this);
        info("calling  onPause........");
    }

    @Override
    protected void onStop() {
        super.onStop();
        info("calling  onStop........");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        info("calling  onDestroy........");
        // LeakCanary watches the destroyed activity and reports it if it is still reachable after
        // garbage collection.
        RefWatcher refWatcher = RockApplication.getRefWatcher(this);
        refWatcher.watch(this);

        ActivityUtil.removeActivity(this);
    }// onDestroy

    public void showToolTipText(String message) {
        Toast.makeText(SuperActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    public void logByToolTipText(String message) {
        LogUtil.logByToolTipText(this, message);
    }

    public void showToolTipText(int resId) {
        Toast.makeText(SuperActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Example: showAlertDialog("A") followed by showAlertDialog("B", l) leaves the shared builder
     * holding "B" and l, and dialog then points at the second dialog. Any exception from show() is
     * printed and dropped, so callers carry on.
     */
    public void showAlertDialog(String msg) {
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("确定", null);
        dialog = alertDialogBuilder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlertDialog(String msg, DialogInterface.OnClickListener listener) {
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("确定", listener);
        dialog = alertDialogBuilder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new builder each time, so unlike showAlertDialog it leaves alertDialogBuilder and
     * dialog untouched; the cancel button has no listener and only closes the dialog.
     */
    public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener listener) {
        try {
            new AlertDialog.Builder(this).setIcon(
                    android.R.drawable.ic_dialog_alert).setTitle(title)
                    .setMessage(msg).setPositiveButton("确定", listener).setNegativeButton(
                            "取消", null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the titled version, but both button labels and listeners come from the caller and no
     * title is set.
     */
    public void showConfirmDialog(String msg, String button1Name,
                                  DialogInterface.OnClickListener listener1, String button2Name,
                                  DialogInterface.OnClickListener listener2) {
        try {
            new AlertDialog.Builder(this).setIcon(
                    android.R.drawable.ic_dialog_alert).setMessage(msg).setPositiveButton(
                    button1Name, listener1).setNegativeButton(button2Name,
                    listener2).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getClass() tags each line with the concrete subclass, so a subclass named MainActivity logs
     * under MainActivity, not SuperActivity.
     */
    public void info(Object message) {
        LogUtil.info(getClass(), message);
    }

    public void debug(Object message) {
        LogUtil.debug(getClass(), message);
    }

    public void sendSMS(String phoneNum, String message, PendingIntent pi) {
        SmsManager smsManager = SmsManager.getDefault();
        // 70 characters is the single-message limit for SMS text in 16-bit UCS-2 encoding; longer
        // text is split by divideMessage and each part goes out as its own message to the same
        // number, with pi passed to every part. A null message throws here.
        if (message.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(message);
            for (String msg : msgs) {
                smsManager.sendTextMessage(phoneNum, null, msg, pi, null);
            }
        } else {
            smsManager.sendTextMessage(phoneNum, null, message, pi, null);
        }
        // The log line and the success toast run as soon as the parts are handed to SmsManager;
        // the actual send result reaches the caller only through pi.
        info("发送信息:" + phoneNum + " " + message);
        showToolTipText("发送信息成功!");
    }

    /**
     * A missing or empty entry in XmlStatus.map falls back to the text of V_999; any exception
     * from the toast is swallowed, so this error path itself never throws.
     */
    public void handleXmlNot200(int xmlStatus) {
        String m = XmlStatus.map.get(xmlStatus);
        if (m == null || m.equals("")) {
            m = XmlStatus.V_999.toString();
        }
        try {
            showToolTipText(m);
        } catch (Exception e) {
        }
    }

    public interface DiaLogListener {
        void setDiaLogListener();
    }


    // 处理http请求没有成功的处理
    public void handleHttpNot200(int status) {

        // Same lookup as handleXmlNot200, but against HttpStatus.map, with HttpStatus.V_999 as the
        // fallback.
        String m = HttpStatus.map.get(status);
        if (m == null || m.equals("")) {
            m = HttpStatus.V_999.toString();
        }
        try {
            showToolTipText(m);
        } catch (Exception e) {
        }

    }
}
