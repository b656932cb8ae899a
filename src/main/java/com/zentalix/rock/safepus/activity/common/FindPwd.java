/*
 * Resets a forgotten password by account and verification code: one button asks ValidcodeService
 * for a code, the other queues a findpwd task whose reply reaches messageHandler. On success the
 * server's new password is written into matching USERLOGIN rows and into the current User if it is
 * the same account, then a confirm dialog can open EditPwd with that account and password.
 * accountName, set when the request is sent, links the request to its reply.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.service.ValidcodeService;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.FindPwdReq;
import com.zentalix.zb.http.vo.FindPwdResp;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FindPwd extends SuperActivity {
    Button btn_vadiecode;
    Button login_submit;
    EditText edtt_account, edtt_validcode;
    Button login_close, login_close1;
    /**
     * Built in onCreate with this activity and used only by the verification-code button.
     */
    private ValidcodeService service;
    String from = "";
    /**
     * Set by findpwd() before the request is queued, because the response handler has no other
     * record of which account was reset.
     */
    private String accountName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.info("****************************onCreate****************************");
        setContentView(R.layout.a_activity_find_pwd_r);
        initConfig("找回密码", true, "", false, "");
        // The intent must carry extras; a missing "from" only leaves the field null.
        from = getIntent().getExtras().getString("from");
        service = new ValidcodeService(FindPwd.this);
        regLoginListener();
    }

    public void regLoginListener() {
        btn_vadiecode = (Button) this.findViewById(R.id.btn_vadiecode);
        login_submit = (Button) findViewById(R.id.login_submit);
        edtt_account = (EditText) findViewById(R.id.edtt_account);
        edtt_validcode = (EditText) findViewById(R.id.edtt_validcode);
        login_submit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = edtt_account.getText().toString();
                String validcode = edtt_validcode.getText().toString();
                // Same account checks as the code button, plus a non-empty code; the first failing
                // check shows its message and nothing is sent.
                if (account == null || account.equals("")) {
                    showToolTipText("帐号不能为空!");
                } else if (account.equalsIgnoreCase("test")) {
                    showToolTipText("TEST用户不能使用找密码功能!");
                } else if (account.equalsIgnoreCase("10010")) {
                    showToolTipText("10010用户不能使用找密码功能!");
                } else if (validcode == null || validcode.equals("")) {
                    showToolTipText("验证码不能为空!");
                } else {
                    findpwd(account, validcode);
                }
            }

        });

        // Requests a verification code for the typed account, after the same account checks as the
        // submit button so a code is never requested for an account that cannot be reset.
        btn_vadiecode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = edtt_account.getText().toString();
                if (account == null || account.equals("")) {
                    showToolTipText("帐号不能为空!");
                } else if (account.equalsIgnoreCase("test")) {
                    showToolTipText("TEST用户不能使用找密码功能!");
                } else if (account.equalsIgnoreCase("10010")) {
                    showToolTipText("10010用户不能使用找密码功能!");
                } else {
                    service.getvalidcode(account);
                }
            }
        });
    }

    private MyMessageHandler<FindPwd> messageHandler = new MyMessageHandler<FindPwd>(this) {
        @Override
        protected void myHandleMessage(FindPwd findPwd, Message msg) {
            // Dismissed first so that every outcome below, success or error message, leaves no
            // progress dialog open.
            progressDialog.dismiss();
            switch (getHttpRespStatus()) {
                case 200:
                    switch (getXmlRespStatus()) {
                        case 200:
                            LogUtil.info(getClass(), "" + getDatas().size());
                            // The first data item is the reset reply; the listener keeps it as a
                            // final local so its password is still available when the dialog
                            // button is pressed.
                            final FindPwdResp resp = (FindPwdResp) getDatas().get(0);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    // App data is updated here because EditPwd pre-fills its
                                    // old-password box from app data rather than from the extras.
                                    getApp().getAppDatas().setPassword(resp.getPassword());
                                    getApp().getAppDatas().setUsername(accountName);
                                    bundle.putString("from", FindPwd.class.getName());
                                    // EditPwd reads the "account" and "password" extras in
                                    // onCreate, so both must be set here.
                                    bundle.putString("account", accountName);
                                    bundle.putString("password", resp.getPassword());
                                    IntentUtil.switchIntent(FindPwd.this, EditPwd.class, bundle);

                                }
                            };
                            // Saved logins for this account get the reset password and a new time,
                            // so a later login can use the stored credentials.
                            List<Map<String, Object>> dbLoginedUserList = DBUtil.bopDB(FindPwd.this).query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
                            for (int i = 0; i < dbLoginedUserList.size(); i++) {
                                if (dbLoginedUserList.get(i).get("account").equals(accountName)) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("lastTime", DateUtil.getFormatString(new Date()));
                                    cv.put("password", resp.getPassword());
                                    String where = " account = ?  ";
                                    String[] whereValue = {accountName};
                                    DBUtil.bopDB(FindPwd.this).update("USERLOGIN", cv, where, whereValue);
                                }
                            }
                            // Shows the new password in the message; pressing confirm calls the
                            // listener above, which opens EditPwd.
                            showConfirmDialog("提示", "您的密码已经重置:" + resp.getPassword() + ",下次登录时请使用新密码，是否立刻修改密码!", listener);
                            // When the reset account is the one already signed in, the User
                            // singleton and its USERLOGIN row, including userType, are updated
                            // too.
                            if (accountName.equals(User.getInstance().getUsername())) {
                                User.getInstance().setPassword(resp.getPassword());
                                ContentValues cv = new ContentValues();
                                cv.put("lastTime", DateUtil.getFormatString(new Date()));
                                cv.put("password", resp.getPassword());
                                cv.put("userType", User.getInstance().getUserType());
                                String where = " account = ?  ";
                                String[] whereValue = {User.getInstance().getUsername()};
                                DBUtil.bopDB(FindPwd.this).update("USERLOGIN", cv, where, whereValue);
                            }
                            break;
                        // Known error codes in the response body get specific messages; for
                        // example 408 and 409 both mean a bad account or code, while 402 to 407
                        // all mean the user was not found, and any other code goes to
                        // handleXmlNot200.
                        case 401:
                            showToolTipText("你输入的用户名有误 .");
                            break;
                        case 400:
                            showToolTipText("你输入的验证码有误，请重新输入 .");
                            break;
                        case 408:
                        case 409:
                            showToolTipText("你输入的用户名或者验证码有误 .");
                            break;
                        case 402:
                        case 403:
                        case 404:
                        case 405:
                        case 406:
                        case 407:
                            showToolTipText("找不到该用户 .");
                            break;
                        default:
                            handleXmlNot200(getXmlRespStatus());
                            break;
                    }
                    break;
                default:
                    handleHttpNot200(getHttpRespStatus());
                    break;
            }
        }
    };

    /**
     * 提交找回密码请求
     */
    private void findpwd(String account, String validcode) {
        // Must be set before queueing, since the reply is handled asynchronously and reads it.
        accountName = account;
        progressDialog.setMessage("正在提交信息,请稍候....");
        Task task = new Task();
        task.setCmd(HttpCmd.findpwd.getValue());
        FindPwdReq vo = new FindPwdReq();
        vo.setAccount(account);
        vo.setValidcode(validcode);
        vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        task.setHandler(messageHandler);
        HttpServices.getInstance().tasksQueues.put(task);
        progressDialog.show();
    }

    @Override
    public void topLeftClickHandler() {
        finish();
    }

    @Override
    public void topRightClickHandler() {

    }

    /**
     * 销毁当前activity
     */
    protected void onDestroy() {
        // Removes queued messages so a late reply cannot show dialogs or write to the database
        // after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
