/*
 * Rebinds an account to this device with an SMS code, then logs in with that same code. The
 * account comes from the launching Intent and is shown read-only. The user first requests a code.
 * Submitting then runs three steps in a chain: bindImei sends the account, the code and a device
 * identifier; its success callback calls loginWithValidcode; that callback fills the User
 * singleton and the app token and then calls loginSuccess. loginSuccess records the account in the
 * local USERLOGIN table and opens HomeActivity.
 */
package com.zentalix.rock.safepus.activity.business;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodebindimeiReq;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.http.vo.ValidcodeloginResp;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

// 验证码登录：更换手机号后，重新绑定手机号！
public class ValidcodeBindUserImei extends SuperTopTitleActivity {
	/**
	 * The account field is filled from the "IMEI_LOGIN_USERNAME" extra and then disabled, so the
	 * code request and the bind always use the account that was passed in.
	 */
	EditText edtt_account;
	EditText validcode;
	Button getvalidcode;
	Button login_submit;
	Button login_close;
	
	/**
	 * on create..
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.info("****************************onCreate****************************");

		// The layout must be set before initConfig and regLoginListener, because both look up
		// views in it.
		setContentView(R.layout.a_activity_validcode_bind_r);
		super.initConfig("绑定帐号", true, "", false, "");
		this.regLoginListener();
	}
	
	//登录事件
	public void regLoginListener() {
		//登录页面控件初始化
		login_submit = (Button) this.findViewById(R.id.login_submit);
		edtt_account = (EditText) this.findViewById(R.id.edtt_account);
		validcode = (EditText) this.findViewById(R.id.bind_validcode);
		getvalidcode = (Button) this.findViewById(R.id.btn_get_validcode);
		edtt_account.setEnabled(false);
		//绑定的需要的 用户账号
		String bindusername = this.getIntent().getExtras().getString("IMEI_LOGIN_USERNAME");
		edtt_account.setText(bindusername);
		//获取验证码
		this.getvalidcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String username = edtt_account.getText().toString();
				if(username != null && !username.equals("")){
					requestValidcode(username);
				}else{
					showToolTipText("用户帐号不能为空!");
				}
			}
		});
		//登录
		this.login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown before the fields are checked, so each failing branch below
				// dismisses it itself. After a successful request it stays up until loginSuccess
				// dismisses it.
				progressDialog.setMessage("正在重新绑定手机，请稍后！");
				progressDialog.show();
				
				String username = edtt_account.getText().toString();
				String password = validcode.getText().toString();
				
				//非空判断   
				if (username != null && !username.equals("")) {
					if (password != null && !password.equals("")) {
						bindImei(username,password);
					}else{
						progressDialog.dismiss();
						showToolTipText("验证码不能为空!");
					}
				}else{
					progressDialog.dismiss();
					showToolTipText("用户帐号不能为空!");
				}
			}
		});
	}

	/**
	 * 短信验证码获取
	 */
	private void requestValidcode(final String account) {
		ValidcodeReq vo = new ValidcodeReq();

		vo.setAccount(account);
		//判断是否为手机号
		if(account.matches("\\d{11}")){
			vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());// 请求地址
			ReqService service = new ReqService(vo, HttpCmd.validcode.getValue(), this, null);
			service.setOnCallBackListener(new ReqService.CallBackListener() {
				@Override
				public void onSuccessCallBack(List datas) {
					
					showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
				}
			});
		}else{
			showToolTipText("请输入手机号.");
		}
	}
	
	/**
	 * 更新手机信息，绑定新手机信息
	 * @param account
	 * @param code
	 */
	public void bindImei(final String account,final String code) {
		ValidcodebindimeiReq vo = new ValidcodebindimeiReq();
		// When no IMSI is available, a random UUID is made once and saved under "IMSI_NUMBER" in
		// "SETTING_Infos". Later binds from this install then reuse that value instead of a new
		// one each time.
		String imsi = PhoneUtil.getPhoneImsiWillNull(this);//获取当前的 imsi
		
		if(imsi == null || imsi.equals("")){ // 如果没有获取到手机的序列号，就自己生成一个
			SharedPreferences settings = getSharedPreferences("SETTING_Infos",MODE_PRIVATE);
			
			
			String setuuid = settings.getString("IMSI_NUMBER", "");
			
			if(setuuid == null || setuuid.equals("")){
				setuuid = UUIDUtil.uuid_Format();
				settings.edit().putString("IMSI_NUMBER", setuuid).commit();
			}
			imsi = setuuid;
		}
		
		vo.setAccount(account);
		vo.setValidcode(code);
		vo.setImei(imsi);
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());// 请求地址
		ReqService service = new ReqService(vo, HttpCmd.validcodebindimei.getValue(), this, null);

		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(List datas) {
				// Login reuses the code that was just used for binding, so it runs only from the
				// bind's success callback.
				loginWithValidcode(account, code);
			}
		});
	}
	
	/**
	 * 调用绑定的接口后，直接通过 验证码进行登陆
	 * @param account
	 * @param validcode
	 */
	private void loginWithValidcode(final String account,final String validcode) {
		ValidcodeloginReq vo = new ValidcodeloginReq();
		
		vo.setAccount(account); 
		vo.setValidcode(validcode);
		//请求地址
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());// 请求地址
		ReqService service = new ReqService(vo, HttpCmd.validcodelogin.getValue(), this, null);

		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(List datas) {
				//判断该界面是否已经结束
				if(!ValidcodeBindUserImei.this.isFinishing()) {
					ValidcodeloginResp resp = (ValidcodeloginResp) datas.get(0);
					// The password in the response is Base64-decoded here. The decoded value is
					// what goes into User and, later, into USERLOGIN.
					String password = Base64Util.getFromBASE64(resp.getPassword());
					
					User.getInstance().setUsername(account);
					User.getInstance().setPassword(password);
					
					// Every login through this screen sets the user type to User.PARENT_ACCOUNT,
					// whatever the response holds.
					User.getInstance().setUserType(User.PARENT_ACCOUNT);

					User.getInstance().setSessionid(resp.getSessionid());
					getApp().getAppDatas().setToken(resp.getToken());

					loginSuccess();
				}
			}
		});
	}
	
	public void loginSuccess() {
		this.showToolTipText("绑定成功！");
		progressDialog.dismiss();
		// An existing row for the account gets only lastTime, password and userType updated.
		// Otherwise a new row that includes the account is inserted, so repeated rebinds update
		// the same row.
		Map<String, Object> loginfo = DBUtil.bopDB(this).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[] { User.getInstance().getUsername() });

		if (loginfo != null && !loginfo.isEmpty()) {
			ContentValues cv = new ContentValues();

			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", User.getInstance().getPassword());
			cv.put("userType", User.getInstance().getUserType());

			String where = " account = ?  ";
			String[] whereValue = { User.getInstance().getUsername() };
			DBUtil.bopDB(this).update("USERLOGIN", cv, where, whereValue);
		} else {
			ContentValues cv = new ContentValues();

			cv.put("userType", User.getInstance().getUserType());
			cv.put("account", User.getInstance().getUsername());
			cv.put("password", User.getInstance().getPassword());

			cv.put("lastTime", DateUtil.getFormatString(new Date()));

			DBUtil.bopDB(this).insert("USERLOGIN", cv);
		}
		// HomeActivity is started while this activity is left open.
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {

	}

}
