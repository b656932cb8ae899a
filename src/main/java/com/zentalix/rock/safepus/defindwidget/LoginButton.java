/*
 * A button that records whether a login is in progress. Setting the flag also switches its label
 * between a logging-in message and the normal login text.
 */
package com.zentalix.rock.safepus.defindwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
	private boolean loginning;
	

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		loginning = false;
	}

	public boolean isLoginning() {
		return loginning;
	}

	public void setLoginning(boolean loginning) {
		this.loginning = loginning;
		// The label changes on every call, even when the flag already had the same value.
		if(loginning){
			setText("正在登录...");
		}else{
			setText("登        录");
		}
	}
}
