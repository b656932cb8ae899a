/*
 * Base fragment offering short and long toasts and a single-button alert dialog, and it registers
 * itself with LeakCanary when destroyed. One builder is kept and set up again on each
 * showAlertDialog call, so message and listener always reflect the latest call.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zentalix.zb.defaulted.vo.RockApplication;
import com.squareup.leakcanary.RefWatcher;

public class BaseFramgent extends Fragment {

	public AlertDialog.Builder alertDialogBuilder;
	public AlertDialog dialog;

	public void showToolTipText(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongTipText(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 显示普通弹出框
	 */
	public void showAlertDialog(String msg, DialogInterface.OnClickListener listener) {
		// The builder is created lazily from the current activity and then reused; the dialog
		// field always holds the most recently created dialog.
		if (alertDialogBuilder == null) {
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
		}
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("确定", listener);
		dialog = alertDialogBuilder.create();
		// An exception from show is caught and printed, so a failed dialog never interrupts the
		// caller.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//用来监视内存泄露
        RefWatcher refWatcher = RockApplication.getRefWatcher(getActivity());
        refWatcher.watch(this);
	}
}
