/*
 * Logs a user in with a phone number and an SMS code. On creation it reads the saved logins newest
 * first and prefills the account field with the most recent one. The code button asks the server
 * to send a code. The login button checks the input, attaches a device identifier and posts the
 * account with the code. On success the returned password, session and token go into the User and
 * application singletons, loginSuccess records the account in USERLOGIN, and HomeActivity starts.
 * Each button carries a busy flag that is set before its request and cleared by the failure
 * callbacks; the code button's flag is also cleared on success.
 */
package com.zentalix.rock.safepus.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.defindwidget.LoginButton;
import com.zentalix.rock.safepus.defindwidget.ValidcodeButton;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.http.vo.ValidcodeloginResp;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 验证码登陆
 */
public class ValidcodeLoginFragment extends BaseFramgent {
	private EditText ediUsername;// 用于输入用户帐号
	private EditText ediValidcode;// 用于输入验证码
	private LoginButton btnLogin;// 登陆按钮
	private ValidcodeButton btnValidcode;// 获取验证码按钮
	private List<Map<String, Object>> dbLoginedUserList;// 数据库入登陆用户列表

	private String username;// 用户名
	/**
	 * Decoded password from the last successful login response, written to User and then to the
	 * USERLOGIN row.
	 */
	private String password;// 密码

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.valid_code_login_fragment,
				container, false);
		ediUsername = (EditText) view.findViewById(R.id.edi_username);
		ediValidcode = (EditText) view.findViewById(R.id.edi_valid_code);
		btnLogin = (LoginButton) view.findViewById(R.id.btn_login);
		btnValidcode = (ValidcodeButton) view.findViewById(R.id.btn_valid_code);

		// Ordered by lastTime descending, and loginSuccess refreshes lastTime on every login, so
		// row 0 is the latest account.
		dbLoginedUserList = DBUtil
				.bopDB(getActivity())
				.query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
		initsLastLogined();
		initListener();
		return view;
	}

	/**
	 * 上次成功登陆
	 * */
	private void initsLastLogined() {

		// With no saved logins the field stays empty.
		if (dbLoginedUserList.size() >= 1) {

			String account = MapUtil.getString(dbLoginedUserList.get(0),
					"ACCOUNT");
			ediUsername.setText(account);

		}
	}

	public void initListener() {
		/**
		 * 获取验证码的监听器
		 * */
		btnValidcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = ediUsername.getText().toString();
				if (StringUtil.isEmpty(username)) {
					showToolTipText("请输入手机号码！");
				} else {
					// The busy flag blocks repeat requests until a callback clears it. All three
					// callbacks reset it, so a failed request still allows a retry.
					if (!btnValidcode.isGetvalidcode()) {
						btnValidcode.setGetvalidcode(true);
						requestValidcode(username);
					}
				}

			}
		});
		/** 登陆按钮的监听器 */
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				username = ediUsername.getText().toString();
				String validcodeString = ediValidcode.getText().toString();
				// Only emptiness is checked here. The phone-format check happens in
				// loginWithValidcode, which clears the busy flag itself when that check fails.
				if (username == null || username.equals("")) {
					showToolTipText("请输入手机号码");

				} else if (validcodeString == null || validcodeString.equals("")) {
					showToolTipText("请输入验证码");
				} else {
					// Set before the call because every failure path in loginWithValidcode turns
					// it off again.
					btnLogin.setLoginning(true);
					loginWithValidcode(username, validcodeString);
				}

			}
		});

	}

	/**
	 * 获取验证码http请求
	 * 
	 * @param account
	 *            用户帐号
	 ***/
	private void requestValidcode(String account) {
		ValidcodeReq vo = new ValidcodeReq();
		vo.setAccount(account);
		ReqService service = new ReqService(vo, HttpCmd.validcode.getValue(),
				getActivity(), null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(List datas) {
				btnValidcode.setGetvalidcode(false);
				showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");

			}

			@Override
			public void notHttp200Callback(Context context,
					LoadingProgressBar loading) {
				super.notHttp200Callback(context, loading);
				btnValidcode.setGetvalidcode(false);
			}

			@Override
			public void notXml200Callback(List datas, Context context,
					LoadingProgressBar loading, int code) {
				btnValidcode.setGetvalidcode(false);
				// V407 shows its own message and skips the default handling in super; other codes
				// fall through to it.
				if (code == XmlStatus.V407.getValue()) {
					showToolTipText("您输入的用户名有误!");
				} else {
					super.notXml200Callback(datas, context, loading, code);
				}
			}
		});

	}

	/**
	 * 
	 *验证码登陆
	 * 
	 * @param account
	 *            用户帐号
	 * 
	 * @param validcode
	 *            验证码
	 * */
	private void loginWithValidcode(final String account, String validcode) {

		if (!StringUtil.isPhoneNumber(account)) {
			showToolTipText("请输入手机号码！");
			btnLogin.setLoginning(false);
		} else {

			/** 实例化登录请求VO对象 */
			ValidcodeloginReq vo = new ValidcodeloginReq();
			/** 用户IMSI */
			String imsi = PhoneUtil.getPhoneImsiWillNull(getActivity());
			// Without a readable IMSI, a UUID kept in SETTING_Infos under IMSI_NUMBER is sent
			// instead. It is generated and committed only the first time, so later logins from
			// this install send the same value.
			if (imsi == null || imsi.equals("")) {
				// 为空的话，获取应用里的uuid。
				SharedPreferences settings = getActivity()
						.getSharedPreferences("SETTING_Infos",
								Context.MODE_PRIVATE);
				String setuuid = settings.getString("IMSI_NUMBER", "");
				if (setuuid == null || setuuid.equals("")) {
					// 为空，则生成一个新的uuid
					setuuid = UUIDUtil.uuid_Format();
					settings.edit().putString("IMSI_NUMBER", setuuid).commit();
				}
				imsi = setuuid;
			}
			vo.setImei(imsi);
			vo.setAccount(account);
			vo.setValidcode(validcode);
			/** 确认判断是否为空,是则代表登录
			 * 取消或Activity被销毁 */
			if (getActivity() != null) {

				ReqService service = new ReqService(vo,
						HttpCmd.validcodelogin.getValue(), getActivity(), null);
				service.setOnCallBackListener(new ReqService.CallBackListener() {

					@Override
					public void onSuccessCallBack(List datas) {
						// Only the first response element is read; it carries the encoded
						// password, the session id and the token.
						ValidcodeloginResp resp = (ValidcodeloginResp) datas.get(0);

						username = account;
						// Stored decoded: the plain value goes into User, and from there into
						// USERLOGIN.
						password = Base64Util
								.getFromBASE64(resp.getPassword());

						User.getInstance().setUsername(username);
						User.getInstance().setPassword(password);
						// Accounts that log in this way are always marked as parent accounts.
						User.getInstance().setUserType(User.PARENT_ACCOUNT);
						User.getInstance().setSessionid(resp.getSessionid());
						RockApplication.getInstance().getAppDatas()
								.setToken(resp.getToken());

						// Runs only after User is filled, because loginSuccess reads the account,
						// password and type from it.
						loginSuccess();

					}

					@Override
					public void notXml200Callback(List datas, Context context,
							LoadingProgressBar loading, int code) {
						btnLogin.setLoginning(false);
						// V403 gets its own message instead of the default handling.
						if (code == XmlStatus.V403.getValue()) {
							showLongTipText("验证码输入有误，请重新输入！");
						} else {
							super.notXml200Callback(datas, context, loading, code);
						}
					}

					@Override
					public void notHttp200Callback(Context context,
							LoadingProgressBar loading) {
						super.notHttp200Callback(context, loading);
						btnLogin.setLoginning(false);
					}

				});
			}

		}

	}

	/** 验证验证码登陆成功后，对数据库进行操作 */
	public void loginSuccess() {
		// Upsert keyed on the account: a new account gets a full row, and a known one has
		// lastTime, password and userType refreshed. lastTime orders the list that prefills the
		// account field the next time this screen opens.
		Map<String, Object> map = DBUtil
				.bopDB(getActivity())
				.queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
						new String[] { User.getInstance().getUsername() });

		if (map == null || map.isEmpty()) {

			ContentValues cv = new ContentValues();
			cv.put("userType", User.getInstance().getUserType());
			cv.put("account", User.getInstance().getUsername());
			cv.put("password", User.getInstance().getPassword());
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			DBUtil.bopDB(getActivity()).insert("USERLOGIN", cv);

		} else {

			ContentValues cv = new ContentValues();
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", User.getInstance().getPassword());
			cv.put("userType", User.getInstance().getUserType());

			String where = " account = ?  ";
			String[] whereValue = { User.getInstance().getUsername() };
			DBUtil.bopDB(getActivity()).update("USERLOGIN", cv, where,
					whereValue);

		}
		/** 跳到主界面 */
		Intent intent = new Intent();
		intent.setClass(getActivity(), HomeActivity.class);
		startActivity(intent);
	}

}
