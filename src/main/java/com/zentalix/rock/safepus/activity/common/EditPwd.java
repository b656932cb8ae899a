/*
 * Changes the signed-in user's password in two server round trips: the submit button checks the
 * form, then login() re-authenticates with the old password; messageHandler stores the returned
 * token and, if both new-password boxes match, editPwd() sends the change request.
 * editPwdMyMessageHandler then writes the new password into matching USERLOGIN rows and forces a
 * fresh login. Both requests go through the shared HttpServices task queue, and the handlers are
 * cleared in onDestroy.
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
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.EditPwdReq;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.UserUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class EditPwd extends SuperTopTitleActivity {

    EditText edtt_old_pwd, edtt_new_pwd, edtt_new_pwd2;
    Button login_submit, login_close;
    /**
     * Taken from the "account" extra and used as the login username in the first request.
     */
    private String account;
    private String password;
    /**
     * Set by editPwd() and read later by editPwdMyMessageHandler to choose which saved USERLOGIN
     * rows get the new password.
     */
    private String userName;

    /**
     * 重写onCreate方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd);
        super.initConfig("修改密码", true, "", false, "");
        // The extras must be present and carry "account", otherwise later validation rejects the
        // form; the "password" extra is kept in a field, while the old-password box is filled from
        // app data instead.
        Bundle bundle = this.getIntent().getExtras();
        this.account = bundle.getString("account");
        this.password = bundle.getString("password");
        regLoginListener();
    }

    public void regLoginListener() {
        login_submit = (Button) findViewById(R.id.login_submit);
        login_close = (Button) findViewById(R.id.login_close);

        edtt_old_pwd = (EditText) this.findViewById(R.id.edtt_old_pwd);//修改 原密码区域
        // The old-password box is pre-filled from app data, so a user arriving from the reset
        // screen does not have to type the server-issued password.
        edtt_old_pwd.setText(getApp().getAppDatas().getPassword());
        edtt_new_pwd = (EditText) findViewById(R.id.edtt_new_pwd);
        edtt_new_pwd2 = (EditText) findViewById(R.id.edtt_new_pwd2);


        login_submit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test-user check uses the name of the User singleton, not the "account"
                // extra, and it runs before any form field is read.
                if(UserUtil.isTestUser(User.getInstance().getUsername())){
                    showToolTipText("体验账号不能修改密码！");
                }else{
                    String username = account;
                    String password = edtt_old_pwd.getText().toString();//原编辑框中添了密码
                    String newpassword = edtt_new_pwd.getText().toString();
                    String newpassword2 = edtt_new_pwd2.getText().toString();
                    // Checks run in this order and only the first failure is shown; for example
                    // account "Test" is rejected by the case-insensitive match before the password
                    // boxes are looked at.
                    if (username == null || username.equals("")) {
                        showToolTipText("用户帐号不能为空!");
                    } else if (username.equalsIgnoreCase("test")) {
                        showToolTipText("不能更新TEST用户的密码!");
                    } else if (username.equalsIgnoreCase("10010")) {
                        showToolTipText("不能更新10010用户的密码!");
                    } else if (password == null || password.equals("")) {
                        showToolTipText("原密码不能为空!");
                    } else if (newpassword == null || newpassword.equals("")) {
                        showToolTipText("新密码不能为空!");
                    } else if (newpassword2 == null || newpassword2.equals("")) {
                        showToolTipText("重复新密码不能为空!");
                    } else {
                        // Only the account and old password are sent here; whether the two new
                        // passwords match is checked after the login succeeds, so "abc" and "abd"
                        // still cost one login request before the mismatch message appears.
                        login(username, password);
                    }
                }
            }

        });

    }

    /**
     * 实例化一个Handler对象
     */
    private MyMessageHandler<EditPwd> messageHandler = new MyMessageHandler<EditPwd>(this) {
        @Override
        protected void myHandleMessage(EditPwd editPwd, Message msg) {

            // Success needs 200 at both levels, the HTTP status and the status in the response
            // body; any other value at either level dismisses the progress dialog and hands the
            // code to the shared error handlers.
            switch (getHttpRespStatus()) {
                case 200:
                    switch (getXmlRespStatus()) {
                        case 200:
                            LoginResp loginResp = (LoginResp) getDatas().get(0);
                            // The token must be saved before editPwd() runs, because editPwd()
                            // reads it back from app data to authorise the change.
                            getApp().getAppDatas().setToken(loginResp.getToken());
                            // The account for the change comes from app data, not from the
                            // "account" extra used for the login.
                            String username = getApp().getAppDatas().getUsername();
                            String password = edtt_old_pwd.getText().toString();
                            String newpassword2 = edtt_new_pwd2.getText().toString();
                            String newpassword = edtt_new_pwd.getText().toString();
                            // On a mismatch the flow stops here with the dialog dismissed, so the
                            // user can correct the boxes and submit again.
                            if (!newpassword.equals(newpassword2)) {
                                progressDialog.dismiss();
                                showToolTipText("两次新密码不相同!");
                                return;
                            }
                            editPwd(username,password,newpassword2);
                            break;
                        default:
                            progressDialog.dismiss();
                            handleXmlNot200(getXmlRespStatus());
                            break;
                    }
                    break;
                default:
                    progressDialog.dismiss();
                    handleHttpNot200(getHttpRespStatus());
                    break;
            }
        }
    };
    private MyMessageHandler<EditPwd> editPwdMyMessageHandler = new MyMessageHandler<EditPwd>(this) {
        @Override
        protected void myHandleMessage(EditPwd editPwd, Message msg) {
            // This response ends the two-step flow, so the progress dialog opened in login() is
            // closed before any branch runs.
            progressDialog.dismiss();
            switch (getHttpRespStatus()) {
                case 200:
                    switch (getXmlRespStatus()) {
                        case 200:
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    IntentUtil.switchIntentClearAllActivityCache(EditPwd.this, LoginActivity.class);
                                }
                            };

                            // Every saved login whose account equals userName gets its time,
                            // password and userType rewritten, which keeps stored credentials in
                            // line with the server.
                            List<Map<String, Object>> dbLoginedUserList = DBUtil.bopDB(EditPwd.this).query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
                            for (int i = 0; i < dbLoginedUserList.size(); i++) {
                                if (dbLoginedUserList.get(i).get("account").equals(userName)) {
                                    DBUtil.bopDB(EditPwd.this).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[]{User.getInstance().getUsername()});

                                    ContentValues cv = new ContentValues();
                                    cv.put("lastTime", DateUtil.getFormatString(new Date()));
                                    // The first new-password box is read here; messageHandler
                                    // already checked that it equals the second one.
                                    cv.put("password", edtt_new_pwd.getText().toString());

                                    cv.put("userType", User.getInstance().getUserType());
                                    String where = " account = ?  ";
                                    String[] whereValue = {userName};
                                    DBUtil.bopDB(EditPwd.this).update("USERLOGIN", cv, where, whereValue);
                                }
                            }
                            // The dialog's listener clears the activity stack and opens
                            // LoginActivity, so the user must sign in again with the new password.
                            showAlertDialog("密码修改成功，请重新登录，谢谢！", listener);
                            break;
                        default:
                            progressDialog.dismiss();
                            handleXmlNot200(getXmlRespStatus());
                            break;
                    }
                    break;
                default:
                    progressDialog.dismiss();
                    handleHttpNot200(getHttpRespStatus());
                    break;
            }
        }
    };

    /**
     * 先登录校验原密码，成功后再修改密码
     */
    private void login(String username, String password) {
        // Starts the flow by checking the old password with a normal login request; the response
        // arrives in messageHandler.
        LogUtil.info(EditPwd.class, "login username : " + username);
        progressDialog.setMessage("正在提交数据.请稍候...");
        Task task = new Task();
        task.setCmd(HttpCmd.login.getValue());
        LoginReq vo = new LoginReq();
        vo.setUsername(username);
        vo.setPassword(password);
        vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        task.setHandler(messageHandler);
        // The task is queued before the progress dialog is shown; whichever handler finishes the
        // flow is responsible for dismissing it.
        HttpServices.getInstance().tasksQueues.put(task);
        progressDialog.show();
    }

    /**
     * Second step, called only from messageHandler after a successful login and a matching
     * new-password pair; the request carries the token, account, new password and a timestamp.
     */
    private void editPwd(String username, String password,String newpwd) {
        // Stored so the success handler can match USERLOGIN rows against this same account.
        userName = username;
        Task task = new Task();
        task.setCmd(HttpCmd.editpwd.getValue());
        EditPwdReq vo = new EditPwdReq();
        vo.setToken(EditPwd.this.getApp().getAppDatas().getToken());
        vo.setAccessUrl(EditPwd.this.getApp().getAppDatas().getMobileUrl());
        vo.setAccount(username);
        vo.setNewpassword(newpwd);
        vo.setTimestamp(DateUtil.getTimestamp());
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        task.setHandler(editPwdMyMessageHandler);
        HttpServices.getInstance().tasksQueues.put(task);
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
        // Pending messages for both handlers are dropped so that no response touches this
        // activity's views after it is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        editPwdMyMessageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
