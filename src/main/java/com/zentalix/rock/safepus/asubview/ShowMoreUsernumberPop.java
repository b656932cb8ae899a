/*
 * Shows the same four-button contact layout as the link-info popup, centered on the activity's
 * LinearLayout_pop view, and reports cancel, phone, local SMS or cloud SMS to a PopCallback
 * together with the object given to setData. No button is hidden here. showPopWindow must run
 * before any button can be pressed, since it inflates the layout and then wires the buttons
 * through initView and initEvent.
 */
package com.zentalix.rock.safepus.asubview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.IRockView;
import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.zb.util.PhoneUtil;

/**彩信多个接收号码浮现*/
public class ShowMoreUsernumberPop implements IRockView {
	/**pop布局*/
	View showView;
	PopupWindow popupWindow;
	private Button Button_canel;
	private Button Button_phonecloud;
	private Button Button_smslocal;
	private Button Button_smscloud;
	SuperActivity parent;
	private PopCallback popCallback;
	private Object data;

	public ShowMoreUsernumberPop(SuperActivity parent, PopCallback popCallback) {
		this.parent = parent;
		this.popCallback = popCallback;
	}

	public void showPopWindow() {
		showView = parent.getLayoutInflater().inflate(R.layout.pop_linkman_info,
				null);
		showView.setBackgroundResource(R.drawable.xml_rounded_corners_view);
		//自适应手机分辨度
		int dens = ((Integer[]) PhoneUtil.getDisplayMetrics(parent)[2])[0];
		// Same sizing rule as the other popups: a dens of 320 gives a factor of 2, so a 720-pixel
		// width yields a 660-pixel popup.
		int width = ((Integer[]) PhoneUtil.getDisplayMetrics(parent)[0])[0];
		
		//初始化建立控件
		popupWindow = new PopupWindow(showView, width
				- (int) (dens / 160f) * 30, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(parent.getResources().getDrawable(
				R.drawable.xml_rounded_corners_pop));
		//弹出方式
		popupWindow.showAtLocation(
				(View) parent.findViewById(R.id.LinearLayout_pop), Gravity.CENTER, 0,
				0);
		initView();
		this.initEvent();
	}
	
	@Override
	public void initView() {
		Button_canel=(Button)showView.findViewById(R.id.Button_canel);
		Button_phonecloud=(Button)showView.findViewById(R.id.Button_phonecloud);
		Button_smslocal=(Button)showView.findViewById(R.id.Button_smslocal);
		Button_smscloud=(Button)showView.findViewById(R.id.Button_smscloud);
	}
	
	@Override
	public void initEvent() {
		Button_canel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each handler reports first and closes second; exceptions from dismiss are caught
				// and ignored.
				popCallback.callback(OPERA.CANEL, getData());
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			}
		});
		Button_phonecloud.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCallback.callback(OPERA.PHONE, getData());
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			}
		});
		Button_smslocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCallback.callback(OPERA.SMS_LOCAL, getData());
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			}
		});
		Button_smscloud.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCallback.callback(OPERA.SMS_CLOUD, getData());
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			}
		});
	}
	@Override
	public void initData() {
		
	}

	/**
	 * Returns whatever setData last stored, read when a button is pressed, or null.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * These codes are what the caller receives as selectOpera.
	 */
	public interface OPERA{
		/**操作:取消*/
		public static final int CANEL=0;
		/**操作:电话*/
		public static final int PHONE=1;
		/**操作:本地短信*/
		public static final int SMS_LOCAL=2;
		/**操作:云短信*/
		public static final int SMS_CLOUD=3;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
