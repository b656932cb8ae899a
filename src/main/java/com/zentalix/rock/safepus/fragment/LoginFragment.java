/*
 * Login screen that pre-fills credentials from the local USERLOGIN table and sends the account,
 * password and a device id as a login request. On success it saves, updates or deletes the stored
 * account according to the remember checkbox, then opens HomeActivity. onCreateView loads the
 * saved accounts newest first into dbLoginedUserList, and both the pre-fill and the account-picker
 * popup read from that list. The login button's loginning flag blocks duplicate requests: it is
 * set just before loginWithImei, and the callbacks and loginSuccess clear it. The username and
 * password fields carry the submitted values from the click handler into the callbacks and
 * loginSuccess.
 */
package com.zentalix.rock.safepus.fragment;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.common.BlindMobileActivity;
import com.zentalix.rock.safepus.activity.common.FindPwd;
import com.zentalix.rock.safepus.activity.common.HomeActivity;
import com.zentalix.rock.safepus.adapter.LoginAdapter;
import com.zentalix.rock.safepus.adapter.bean.LoginAdapterBean;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.defindwidget.LoginButton;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.ImeiloginReq;
import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginFragment extends BaseFramgent {

	private EditText ediUsername,ediPassword;
	private CheckBox cheRemmberPassword;
	private TextView findPassword;
	private LoginButton btnLogin;
	
	private Button btnShowUser;
	private PopupWindow popwindow;
	
	/**
	 * Rows of USERLOGIN sorted by lastTime, newest first, loaded once per view creation; rows that
	 * loginSuccess writes appear here only after the view is rebuilt.
	 */
	private List<Map<String, Object>> dbLoginedUserList;
	/**
	 * Popup entries copied from dbLoginedUserList; filled only on the first initPop call, because
	 * later taps reuse the existing popup.
	 */
	private List<LoginAdapterBean> itemList = new ArrayList<LoginAdapterBean>();
	
	/**
	 * Values actually submitted, which differ from the fields when the placeholder account was
	 * resolved to the test credentials; the request callbacks and loginSuccess read them later.
	 */
	private String username,password;
	
	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment, container, false);
		this.ediUsername = (EditText)view.findViewById(R.id.edi_username);
		this.ediPassword = (EditText)view.findViewById(R.id.edi_password);
		this.cheRemmberPassword = (CheckBox)view.findViewById(R.id.che_remmber_password);
		this.findPassword = (TextView)view.findViewById(R.id.findpassword);
		this.btnLogin = (LoginButton)view.findViewById(R.id.btn_login);
		this.btnShowUser = (Button)view.findViewById(R.id.btn_show_user);
		
		this.dbLoginedUserList = DBUtil.bopDB(getActivity()).query( "SELECT * FROM USERLOGIN ORDER BY lastTime DESC " ,null );
		
		initsLastLogined();
		initListener();
		return view;
	}
	
	/**
	 * 填入最近登录的账号，没有时填入体验账号
	 */
	@TargetApi(11)
	public void initsLastLogined(){
		if(this.dbLoginedUserList.size()>=1){
			Map<String, Object> map = this.dbLoginedUserList.get(0);
			String account = MapUtil.getString(map, "ACCOUNT");
			String password = MapUtil.getString(map, "PASSWORD");
			// Username is set before password because the username TextWatchers can clear the
			// password field; the reverse order would wipe the restored password.
			this.ediUsername.setText(account);
			this.ediPassword.setText(password);
		}else{
			// This placeholder is replaced by the test_username and test_password resources when
			// the login button is pressed.
			this.ediUsername.setText("体验账号");
			this.ediPassword.setText(getString(R.string.test_password));
		}
	}
	
	public void initListener(){
		this.btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				//避免重复登录
				if(!LoginFragment.this.btnLogin.isLoginning()){
					username = ediUsername.getText().toString();
					password = ediPassword.getText().toString();
					// Placeholder text maps to the test credentials, overriding whatever password
					// was typed.
					if(username.equals("体验账号")){
						username = getString(R.string.test_username);
						password = getString(R.string.test_password);
					}
					if(username==null||username.equals("")){
						showToolTipText("用户帐号不能为空!");
					}else if(password==null||password.equals("")){
						showToolTipText("密码不能为空!");
					}else{
						if(!LoginFragment.this.btnLogin.isLoginning()){
							// Set before the request so that further taps are ignored until a
							// callback clears the flag.
							LoginFragment.this.btnLogin.setLoginning(true);
							loginWithImei();
						}
					}
				}
			}
		});
		
		this.btnShowUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap builds and shows the popup; later taps toggle it between dismissed
				// and shown below the username field.
				if(LoginFragment.this.popwindow==null){
					initPop();
				}else if(LoginFragment.this.popwindow.isShowing()){
					LoginFragment.this.popwindow.dismiss();
				}else{
					LoginFragment.this.popwindow.showAsDropDown(ediUsername);
				}
			}
		});
		
		this.ediUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the username also empties the password, so a restored password is never
				// left beside a blank account.
				String es = ediUsername.getText().toString();
				if(StringUtil.isEmpty(es)){
					ediPassword.setText("");
				}
			}
		});
		
		this.findPassword.setOnClickListener(new View.OnClickListener() {
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				 IntentUtil.switchIntent(LoginFragment.this.getActivity(), FindPwd.class);
			}
		});
		
		this.ediUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				 // count is the number of existing characters being replaced; 0 means a pure
				 // insertion, so typing a new character into the username clears the password.
				 if(count == 0){
					 ediPassword.setText("");
				 }
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	@TargetApi(11)
	public void initPop(){
		View view = View.inflate(getActivity(), R.layout.pop_show_userlogin, null);
		ListView listView = (ListView) view.findViewById(R.id.userlogin_list);
		
		for (Iterator<Map<String, Object>> iterator = this.dbLoginedUserList.iterator(); iterator
				.hasNext();) {
			Map<String, Object> map = iterator.next();
			LoginAdapterBean bean = new LoginAdapterBean();
			bean.setUsername(MapUtil.getString(map, "ACCOUNT"));
			bean.setPassword(MapUtil.getString(map, "PASSWORD"));
			itemList.add(bean);
		}
		LoginAdapter adapter = new LoginAdapter(getActivity(), itemList);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				LogUtil.info("click");
				// position indexes itemList directly, which matches the adapter rows because the
				// adapter was built from the same list.
				LoginAdapterBean bean = itemList.get(position);
				ediUsername.setText(bean.getUsername());
				ediPassword.setText(bean.getPassword());
				popwindow.dismiss();
			}
		});
		// Width and height are both the username field's measured width; initPop runs from a
		// click, after layout, so that width is non-zero.
		this.popwindow = new PopupWindow(view,this.ediUsername.getWidth(), this.ediUsername.getWidth());
		
        popwindow.setFocusable(true);  
        popwindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_square));
        popwindow.setOutsideTouchable(true);
		popwindow.showAsDropDown(this.ediUsername);
	}
	
	/**
	 * 通过IMEI登陆
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@TargetApi(11)
	private void loginWithImei(){
			//没有IMSI时使用保存的UUID代替
			String imsi = PhoneUtil.getPhoneImsiWillNull(getActivity()); 
			// Without an IMSI, a UUID is generated once and stored in SharedPreferences, so every
			// later login sends the same id.
			if(imsi == null || imsi.equals("")){
				SharedPreferences settings = getActivity().getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
				String setuuid = settings.getString("IMSI_NUMBER", "");
				if(setuuid == null || setuuid.equals("")){
					 setuuid = UUIDUtil.uuid_Format();
					 // commit writes synchronously, so the id is persisted before the request uses
					 // it.
					 settings.edit().putString("IMSI_NUMBER", setuuid).commit();
				}
		        imsi = setuuid;
			}
		 	ImeiloginReq vo = new ImeiloginReq();
			vo.setAccount(this.username);
			vo.setPassword(this.password);
			vo.setImei(imsi);
			KLog.i(vo.getFunc() + " " + this.username);
		 	// The request needs the activity as its context, so nothing is sent while the fragment
		 	// is detached.
		 	if(this.getActivity()!=null){
		 		ReqService service = new ReqService(vo,HttpCmd.imeilogin.getValue(),this.getActivity(),null);
		 		service.setOnCallBackListener(new ReqService.CallBackListener() {
					@Override
					public void onSuccessCallBack(List datas) {
						// Credentials go into the User singleton even if the reply list is empty;
						// user type, session id and token come only from the first reply item.
						User.getInstance().setPassword(password);
						User.getInstance().setUsername(username);
						if(datas.size()>0){
							ImeiloginResp loginResp = (ImeiloginResp)datas.get(0);
							User.getInstance().setUserType(loginResp.getUsertype());
							User.getInstance().setSessionid(loginResp.getSessionid());
							RockApplication.getInstance().getAppDatas().setToken(loginResp.getToken());
						}
						loginSuccess();
					}
					@Override
					public void notXml200Callback(List datas, Context context,
							LoadingProgressBar bar, int status) {
						// Cleared first so that the user can retry whichever branch follows.
						LoginFragment.this.btnLogin.setLoginning(false);
						// Status V409 shows a dialog asking to rebind the phone; confirming opens
						// BlindMobileActivity with the remember choice as 1 or 0, the submitted
						// username and pageType 2. Other statuses fall back to the listener's
						// default handling.
						if(status==XmlStatus.V409.getValue()){
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								
								@TargetApi(11)
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Bundle bundle = new Bundle();
									bundle.putInt("isRemember", cheRemmberPassword.isChecked()?1:0);
									bundle.putString("username", username);
									bundle.putInt("pageType", 2);
									IntentUtil.switchIntent(getActivity(), BlindMobileActivity.class, bundle);
								}
							};
							showAlertDialog("系统检测到您的账号在不同设备上登录，为保证账号安全，请重新绑定当前手机!", listener );
						}else{
							super.notXml200Callback(datas, context, bar, status);
						}
					}
					@Override
					public void notHttp200Callback(Context context,
							LoadingProgressBar loading) {
						super.notHttp200Callback(context, loading);
						// The flag is also cleared on HTTP failure, so the button accepts a new
						// attempt.
						LoginFragment.this.btnLogin.setLoginning(false);
					}
				});
		 	}
	}
	/**
	 * 成功后的调用
	 */
	@SuppressWarnings("unchecked")
	@TargetApi(11)
	public void loginSuccess(){
		// Looks up the stored row for the logged-in account to choose between insert, update and
		// delete.
		Map<String, Object> map = DBUtil.bopDB(getActivity()).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[]{User.getInstance().getUsername()});
		if(this.cheRemmberPassword.isChecked()){
			// The test account is never stored, even with remember checked.
			if(!this.username.equals(getString(R.string.test_username))){ //非演示账号到正常存储过程
				// A new account is inserted with every column; its lastTime puts it first in the
				// ordering used by onCreateView, so it is pre-filled next time.
				if(map == null || map.isEmpty() ){
					ContentValues cv = new ContentValues();
					cv.put("userType", User.getInstance().getUserType());
					cv.put("account", User.getInstance().getUsername());
					cv.put("password", User.getInstance().getPassword());
					cv.put("lastTime", DateUtil.getFormatString(new Date()));
					DBUtil.bopDB(getActivity()).insert("USERLOGIN", cv);
				}else{
					ContentValues cv = new ContentValues();
					cv.put("lastTime", DateUtil.getFormatString(new Date()));
					cv.put("password", User.getInstance().getPassword());
					cv.put("userType", User.getInstance().getUserType());
					String where = " account = ?  ";
					String[] whereValue = {User.getInstance().getUsername()};
					DBUtil.bopDB(getActivity()).update("USERLOGIN", cv, where, whereValue);
				}
			}
		}else{
			// With remember unchecked, any stored row for this account is deleted, so it no longer
			// pre-fills the form or appears in the popup.
			if(map != null && map.size()>0){
				DBUtil.bopDB(getActivity()).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ", new String[]{User.getInstance().getUsername()});
			}
		}
		// Reset before leaving so the button is usable again if the user returns to this screen.
		this.btnLogin.setLoginning(false);	
		Intent intent = new Intent();
		intent.setClass(getActivity(), HomeActivity.class);
		startActivity(intent);
	}
}
