/*
 * Hosts two login forms, a password form (LoginFragment) and a verification-code form
 * (ValidcodeLoginFragment), in one frame and switches between them with two top buttons. The
 * client_type string resource decides which form opens first and which button leads to which form:
 * for type 1, btnLogin shows the verification-code form, and for any other type it shows the
 * password form. Forms are created on first use and afterwards hidden and shown rather than
 * replaced. Back asks for confirmation and then finishes every activity through ActivityUtil.
 */
package com.zentalix.rock.safepus.activity.common;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.rock.safepus.fragment.LoginFragment;
import com.zentalix.rock.safepus.fragment.ValidcodeLoginFragment;
import com.zentalix.zb.util.ActivityUtil;

public class LoginActivity extends SuperActivity {

	private FragmentManager manager;
	private LoginFragment loginfragment;
	private ValidcodeLoginFragment validcodeLoginFragment;
	private LinearLayout linLoginTop;
	private Button btnLogin,btnValidCodeLogin;
	private int clientType;

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login_page);
		
		initConfig(getString(R.string.user_login), false, "",
				false, "");

		linLoginTop = (LinearLayout) findViewById(R.id.lin_login_top);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnValidCodeLogin = (Button) findViewById(R.id.btn_verifycode_login);
		manager= getFragmentManager();
		
		// client_type is a string resource parsed as an int, so a non-numeric value throws
		// NumberFormatException here.
		clientType = Integer.parseInt(getString(R.string.client_type));
		
		// Only the form that matches btnLogin is added at start; the other form is created on the
		// first click of btnValidCodeLogin.
		FragmentTransaction transaction = manager.beginTransaction();
		if(clientType !=1){
			btnLogin.setText(getString(R.string.pwd_login));
			btnValidCodeLogin.setText(getString(R.string.verify_login));
			
			loginfragment = new LoginFragment();
			transaction.add(R.id.login_FrameLayout, loginfragment);
		}else{
			btnLogin.setText(getString(R.string.verify_login));
			btnValidCodeLogin.setText(getString(R.string.pwd_login));
			validcodeLoginFragment = new ValidcodeLoginFragment();
			transaction.add(R.id.login_FrameLayout, validcodeLoginFragment);
		}
		btnValidCodeLogin.setTextColor(getResources().getColor(R.color.white));
		btnLogin.setTextColor(getResources().getColor(R.color.white));
		transaction.commit();

		initListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	

	public void initListener(){
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = manager.beginTransaction();
				// Hides every form that already exists before the chosen one is shown or added, so
				// only one form is visible in the shared frame.
				hideFragment(transaction);
				linLoginTop.setBackgroundResource(R.drawable.top_login_btn_pwd1);
				
				if(clientType !=1){
					if(loginfragment == null){
						loginfragment = new LoginFragment();
						transaction.add(R.id.login_FrameLayout, loginfragment);
					}else{
						transaction.show(loginfragment);
					}
				}else{
					if(validcodeLoginFragment == null){
						validcodeLoginFragment = new ValidcodeLoginFragment();
						transaction.add(R.id.login_FrameLayout, loginfragment);
					}else{
						transaction.show(validcodeLoginFragment);
					}
				}
				
				transaction.commit();
			}
		});

		btnValidCodeLogin.setOnClickListener(new View.OnClickListener() {
			@TargetApi(11)
			@Override
			public void onClick(View v) {
				// The top bar background is swapped to mark the verification-code button as
				// selected.
				linLoginTop.setBackgroundResource(R.drawable.top_login_btn_verification1);

				// Mirrors btnLogin's handler with the two forms swapped for each client type.
				FragmentTransaction transaction = manager.beginTransaction();
				hideFragment(transaction);
				if(clientType !=1){
					if(validcodeLoginFragment == null){
						validcodeLoginFragment = new ValidcodeLoginFragment();
						transaction.add(R.id.login_FrameLayout, validcodeLoginFragment);
					}else{
						transaction.show(validcodeLoginFragment);
					}
				}else{
					if(loginfragment == null){
						loginfragment = new LoginFragment();
						transaction.add(R.id.login_FrameLayout, loginfragment);
					}else{
						transaction.show(loginfragment);
					}
				}
				
				transaction.commit();
			}
		});
		
	}

	@TargetApi(11)
	public void hideFragment(FragmentTransaction transaction){
		if(loginfragment != null)
			transaction.hide(loginfragment);
		
		if(validcodeLoginFragment != null)
			transaction.hide(validcodeLoginFragment);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back, super is not called, so the activity stays open until the user confirms the
		// dialog; the method then returns false. Every other key gets the default handling.
		boolean jump=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityUtil.finishAll();
				}
			};
			this.showConfirmDialog(this.getString(R.string.out), this.getString(R.string.sure_out), btnListener);
		}else{
			jump = super.onKeyDown(keyCode, event);
		}

		return jump;
	}

	@Override
	public void topLeftClickHandler() {
		
	}

	@Override
	public void topRightClickHandler() {
		
	}
	
}
