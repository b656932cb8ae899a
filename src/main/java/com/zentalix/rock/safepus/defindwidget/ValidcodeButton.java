/*
 * A button that carries a flag for the validation-code state. Unlike LoginButton, changing the
 * flag never changes the label.
 */
package com.zentalix.rock.safepus.defindwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ValidcodeButton extends Button {
	private boolean getvalidcode;
	
	public ValidcodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		getvalidcode = false;
	}

	public boolean isGetvalidcode() {
		return getvalidcode;
	}

	/**
	 * Only stores the flag; callers must update text or enabled state themselves.
	 */
	public void setGetvalidcode(boolean getvalidcode) {
		this.getvalidcode = getvalidcode;
	}
}
