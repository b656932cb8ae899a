/*
 * Reads device identity, the app's installed version and the screen metrics, and runs the server
 * version check. checkSoftversion queues a Task on the HttpServices queue; the MessageHandler
 * given to that task receives the reply, checks the HTTP and XML status, and compares the reply's
 * version with getVersion's version_name before offering a download dialog. Every lookup here
 * turns failure into null, empty strings or a silent return instead of throwing.
 */
package com.zentalix.zb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.http.vo.GetversionResp;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts, and the version check.
 */
public class PhoneUtil {

    /** The SIM's IMSI; null when there is none or the app may not read it. */
    public static String getPhoneImsiWillNull(Context context) {
        try {
            // getSubscriberId needs phone-state permission; without it a SecurityException is
            // thrown and mapped to null, and a missing telephony service also gives null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** "version_name" and "version_code" of this app ("" when unknown). */
    public static Map<String, String> getVersion(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        // The defaults are put first, so both keys are present even when the package lookup fails.
        map.put("version_name", "");
        map.put("version_code", "");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                map.put("version_name", info.versionName);
            }
            // versionCode is always set after a successful lookup; a null versionName keeps the ""
            // default.
            map.put("version_code", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.info(PhoneUtil.class, e.toString());
        }
        return map;
    }

    /**
     * [0] Integer[]{width, height} in pixels, [1] Float[]{density}, [2] Integer[]{densityDpi}.
     */
    public static Object[] getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The boxed arrays inside an Object[] let callers cast each slot; for example,
        // ((Integer[]) result[0])[1] is the height in pixels.
        return new Object[]{new Integer[]{dm.widthPixels, dm.heightPixels},
                new Float[]{dm.density}, new Integer[]{dm.densityDpi}};
    }

    /**
     * Asks the server for the current version of this client (vo names the client type and
     * software; its token and address are set by the caller). When the server's version differs
     * from the installed one, a dialog offers the download; otherwise, and on any error, nothing
     * is shown.
     */
    public static void checkSoftversion(final Activity activity, GetversionReq vo) {
        // Read once before the request is sent, so the comparison uses the version installed at
        // call time.
        final String installed = getVersion(activity).get("version_name");
        MessageHandler handler = new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                // The status and data getters below are read only after the superclass has handled
                // the message.
                super.handleMessage(msg);
                // A failed HTTP or XML status, an empty reply or a closing activity ends here with
                // nothing shown; the isFinishing test keeps a dialog off a screen that is going
                // away.
                if (getHttpRespStatus() != HttpURLConnection.HTTP_OK || getXmlRespStatus() != XmlStatus.V200.getValue()
                        || getDatas().isEmpty() || activity.isFinishing()) {
                    return;
                }
                final GetversionResp resp = (GetversionResp) getDatas().get(0);
                // Plain string inequality decides, so the server's version only has to differ:
                // "1.0" from the server against an installed "1.1" still prompts.
                if (StringUtil.isEmpty(resp.getVersion()) || resp.getVersion().equals(installed)) {
                    return;
                }
                new AlertDialog.Builder(activity).setTitle("版本更新")
                        .setMessage("发现新版本 V" + resp.getVersion() + "，是否现在更新？")
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With an empty url the positive button only closes the dialog;
                                // otherwise whatever handles ACTION_VIEW for that URI opens it.
                                if (!StringUtil.isEmpty(resp.getUrl())) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resp.getUrl())));
                                }
                            }
                        })
                        .setNegativeButton("以后再说", null).show();
            }
        };
        Task task = new Task();
        task.setCmd(vo.getFunc());
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        task.setHandler(handler);
        // The reply comes back later through handler, not as the result of this call.
        HttpServices.getInstance().tasksQueues.put(task);
    }
}
