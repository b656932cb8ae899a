/*
 * Lets a user bind a phone number by requesting an SMS verification code and then logging in with
 * that code. The code button sends its request through a ReqService callback. The login button
 * checks the input, and loginWithValidcode queues a Task whose reply comes back to messageHandler.
 * On success the handler decodes the password, fills the User singleton and the app data, and
 * calls loginSuccess. loginSuccess saves or removes the account's USERLOGIN row according to the
 * intent's isRemember extra and opens HomeActivity. The starting intent must carry both the
 * "username" and "isRemember" extras.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.defindwidget.ValidcodeButton;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.http.vo.ValidcodeloginResp;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 绑定手机页面
 * 
 */
public class BlindMobileActivity extends SuperActivity
{
	
	private EditText validcode;
	
	private ValidcodeButton getValidcode;
	
	private Button btn_validcodeLogin;
	
	/**
	 * Written by both click listeners and by loginWithValidcode, then read by messageHandler and
	 * loginSuccess, so it always holds the last account the user submitted.
	 */
	private String username;
	
	/**
	 * Filled only from the decoded server reply; it is what goes into User, the app data and the
	 * USERLOGIN row.
	 */
	private String password;
	
	private EditText ediAccount;
	
	private String validcodeString;
	
	/**
	 * Bound to this activity and passed to the login Task as its handler, so it runs when the
	 * validcodelogin reply arrives; the status and data getters read that reply.
	 */
	private MyMessageHandler<BlindMobileActivity> messageHandler = 
		new MyMessageHandler<BlindMobileActivity>(this)
	{
		@Override
		protected void myHandleMessage(BlindMobileActivity activity,
				Message msg)
		{
			// Any exception from dismissing the dialog is only printed, so the status handling
			// below still runs.
			try
			{
				progressDialog.dismiss();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Two levels of dispatch: the HTTP status first, then the status inside the response
			// body; only 200 at both levels logs the user in.
			switch (this.getHttpRespStatus())
			{
				case 200:
					switch (this.getXmlRespStatus())
					{
						case 200:
							LogUtil.info(getClass(), this.getDatas().size()+"");
							// Expects the login response at index 0 of the returned data list.
							ValidcodeloginResp validcodeloginResp = (ValidcodeloginResp) this.getDatas().get(0);
							// The server sends the password Base64-encoded; the decoded text is
							// what is stored and later written to USERLOGIN.
							password = Base64Util.getFromBASE64(validcodeloginResp.getPassword());
							
							User.getInstance().setUsername(username);
							User.getInstance().setPassword(password);
							// This login path always marks the account as PARENT_ACCOUNT, and that
							// type is saved into USERLOGIN.
							User.getInstance().setUserType(User.PARENT_ACCOUNT);
							User.getInstance().setSessionid(validcodeloginResp.getSessionid());
							
							getApp().getAppDatas().setUsername(username);
							getApp().getAppDatas().setToken(validcodeloginResp.getToken());
							getApp().getAppDatas().setPassword(password);
							
							loginSuccess();
							break;
						// 401 gets a username-only message, 402 to 409 share the username-or-code
						// message, and any other body status goes to handleXmlNot200.
						case 401:
							showToolTipText("你输入的用户名有误 .");
							break;
						case 402:
						case 403:
						case 404:
						case 405:
						case 406:
						case 407:
						case 408:
						case 409:
							showToolTipText("你输入的用户名或者验证码有误 .");
							break;
						default:
							handleXmlNot200(this.getXmlRespStatus());
							break;
					}
					break;
				default:
					handleHttpNot200(this.getHttpRespStatus());
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validcodelogin_page);
		ediAccount = (EditText) findViewById(R.id.edi_account);
		Bundle bundle = getIntent().getExtras();
		initConfig("绑定手机", true, "", false, "");
		// The field is prefilled from the "username" extra; with no extras the bundle is null and
		// this call throws.
		ediAccount.setText(bundle.getString("username"));
		validcode = (EditText) findViewById(R.id.validcode);
		getValidcode = (ValidcodeButton) findViewById(R.id.getValidcode);
		btn_validcodeLogin = (Button) findViewById(R.id.btn_validcodeLogin);
		initsListener();
	}
	
	public void initsListener()
	{
		getValidcode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The account is read again on every click, so edits made after the previous
				// request take effect.
				username = ediAccount.getText().toString();
				if ((username == null) || username.equals(""))
				{
					showToolTipText("请输入手机号码");
				} else
				{
					getValidcode.setGetvalidcode(true);
					requestValidcode(username);
				}
			}
		});
		
		btn_validcodeLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks the phone field first, then the code, and calls loginWithValidcode only
				// when both are non-empty; that method also checks the phone format.
				username = ediAccount.getText().toString();
				validcodeString = validcode.getText().toString();
				if ((username == null) || username.equals(""))
				{
					showToolTipText("请输入手机号码");
				} else
				{
					if ((validcodeString == null) || validcodeString.equals(""))
					{
						showToolTipText("请输入验证码");
					} else
					{
						loginWithValidcode(username, validcodeString);
					}
				}
				
			}
		});
	}
	
	/**
	 * 获取验证码 .
	 * 
	 * @param account
	 */
	private void requestValidcode(String account)
	{
		ValidcodeReq vo = new ValidcodeReq();
		vo.setAccount(account);
		ReqService service = new ReqService(vo, HttpCmd.validcode.getValue(), this, null);
		service.setOnCallBackListener(new ReqService.CallBackListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccessCallBack(List datas)
			{
				// The reply can arrive after the activity is closing, so the button and the
				// tooltip are only touched while it is still active.
				if (!isFinishing())
				{
					getValidcode.setGetvalidcode(false);
					showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
				}
			}
			
			@Override
			public void notXml200Callback(List datas, Context context, LoadingProgressBar progressBar,
					int xmlRespStatus)
			{
				switch (xmlRespStatus)
				{
					// In this request, 407 means a bad account and gets its own message; every
					// other non-200 body status goes to the default handling.
					case 407:
						showToolTipText("你输入的用户名有误!");
						break;
					default:
						super.notXml200Callback(datas, context, progressBar, xmlRespStatus);
						break;
				}
			}
		});
		
	}
	
	private void loginWithValidcode(String account, String validcode)
	{
		if (!StringUtil.isPhoneNumber(account))
		{
			showToolTipText("请输入手机号码！");
		} else
		{
			// Stored here so that messageHandler and loginSuccess work with the account that was
			// actually submitted.
			this.username = account;
			progressDialog.setMessage("正在提交信息,请稍候....");
			Task task = new Task();
			task.setCmd(HttpCmd.validcodelogin.getValue());
			ValidcodeloginReq vo = new ValidcodeloginReq();
			vo.setAccount(account);
			vo.setValidcode(validcode);
			/**
			 * 设置手机的唯一标识 .
			 */
			String imsi = PhoneUtil.getPhoneImsiWillNull(this);
			// With no IMSI, a UUID is generated once and saved in SETTING_Infos under IMSI_NUMBER,
			// so later logins send the same identifier through setImei.
			if ((imsi == null) || imsi.equals(""))
			{
				SharedPreferences settings = getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
				String setuuid = settings.getString("IMSI_NUMBER", "");
				if ((setuuid == null) || setuuid.equals(""))
				{
					setuuid = UUIDUtil.uuid_Format();
					settings.edit().putString("IMSI_NUMBER", setuuid).commit();
				}
				imsi = setuuid;
			}
			vo.setImei(imsi);
			vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
			
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// Queued on the shared HttpServices queue; the result comes back to messageHandler and
			// not to this method.
			HttpServices.getInstance().tasksQueues.put(task);
			// The dialog is shown after the task is queued, and any failure to show it is ignored.
			try
			{
				progressDialog.show();
			} catch (Exception e)
			{
			}
		}
		
	}
	
	public void loginSuccess()
	{
		Bundle bundle = this.getIntent().getExtras();
		// This lookup decides whether the row is updated, inserted or deleted below.
		Map<String, Object> map = DBUtil.bopDB(this).queryOne(
				"SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
				new String[] { User.getInstance().getUsername() });
		
		// When isRemember is 1, the account is saved unless it is the test username: an existing
		// row gets a new time, password and type, and otherwise a new row is inserted. Any other
		// value deletes the row. For example, isRemember 0 with a saved row removes that row.
		if ((Integer) bundle.get("isRemember") == 1)
		{
			if (!username.equals(getString(R.string.test_username)))
			{
				if (map != null && !map.isEmpty())
				{
					ContentValues cv = new ContentValues();
					cv.put("lastTime", DateUtil.getFormatString(new Date()));
					cv.put("password", User.getInstance().getPassword());
					cv.put("userType", User.getInstance().getUserType());
					
					String where = " account = ?  ";
					String[] whereValue = { User.getInstance().getUsername() };
					DBUtil.bopDB(this).update("USERLOGIN", cv, where, whereValue);
				} else
				{
					ContentValues cv = new ContentValues();
					cv.put("userType", User.getInstance().getUserType());
					cv.put("account", User.getInstance().getUsername());
					cv.put("password", User.getInstance().getPassword());
					cv.put("lastTime", DateUtil.getFormatString(new Date()));
					DBUtil.bopDB(this).insert("USERLOGIN", cv);
				}
			}
		} else
		{
			if (map != null && map.size() > 0)
			{
				DBUtil.bopDB(this).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ",
						new String[] { User.getInstance().getUsername() });
			}
		}
		
		// HomeActivity is started, but this activity is not finished here and stays on the back
		// stack.
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void topLeftClickHandler()
	{
		this.finish();
	}
	
	@Override
	public void topRightClickHandler()
	{
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops any pending handler messages so that a late login reply is not processed after the
		// activity is destroyed.
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
