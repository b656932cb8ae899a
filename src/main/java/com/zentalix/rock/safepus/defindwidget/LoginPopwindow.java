/*
 * Empty PopupWindow subclass that adds no behaviour of its own.
 */
package com.zentalix.rock.safepus.defindwidget;

import android.widget.PopupWindow;

public class LoginPopwindow extends PopupWindow {
}
