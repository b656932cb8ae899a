/*
 * Shows a centered popup with cancel, phone, local SMS and cloud SMS buttons and reports the
 * chosen button to a PopCallback. showPopWindow inflates the layout, sizes and shows the window,
 * then calls initView and initEvent in that order, since the handlers use the buttons initView
 * looks up. Each handler passes its OPERA code and the object last given to setData, then closes
 * the window.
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

/**联系方式选择*/
public class ShowLinkinfoPop implements IRockView {
	/**pop布局*/
	View showView;
	PopupWindow popupWindow;
	private Button Button_canel;
	private Button Button_phonecloud;
	private Button Button_smslocal;
	private Button Button_smscloud;
	SuperActivity parent;
	private int userType;
	private PopCallback popCallback;
	private Object data;

	public ShowLinkinfoPop(SuperActivity parent, PopCallback popCallback,int userType) {
		this.parent = parent;
		this.popCallback = popCallback;
		this.userType = userType;
	}

	public void showPopWindow() {
		showView = parent.getLayoutInflater().inflate(R.layout.pop_linkman_info,
				null);
		showView.setBackgroundResource(R.drawable.xml_rounded_corners_view);
		// 自适应手机分辨度
		int dens = ((Integer[]) PhoneUtil.getDisplayMetrics(parent)[2])[0];
		// The density factor is truncated to an int before multiplying by 30, so the margin grows
		// in steps: a dens of 480 gives 3 * 30 = 90, taking a width of 1080 down to 990, while 240
		// gives only 1 * 30.
		int width = ((Integer[]) PhoneUtil.getDisplayMetrics(parent)[0])[0];

		// 初始化建立控件
		popupWindow = new PopupWindow(showView, width
				- (int) (dens / 160f) * 30, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(parent.getResources().getDrawable(
				R.drawable.xml_rounded_corners_pop));
		// 弹出方式
		popupWindow.showAtLocation(
				(View) parent.findViewById(R.id.pop_chooseStyle), Gravity.CENTER, 0,
				0);
		// Buttons can be looked up only after inflation, and listeners attached only after lookup;
		// running these calls in another order leaves the button fields null.
		initView();
		this.initEvent();
	}
	
	@Override
	public void initView() {
		Button_canel=(Button)showView.findViewById(R.id.Button_canel);
		Button_phonecloud=(Button)showView.findViewById(R.id.Button_phonecloud);
		Button_smslocal=(Button)showView.findViewById(R.id.Button_smslocal);
		Button_smscloud=(Button)showView.findViewById(R.id.Button_smscloud);
		// 用户类型为 3 时不显示云短信
		if(this.userType==3){
			Button_smscloud.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void initEvent() {
		Button_canel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, and any exception from dismiss is swallowed,
				// so the choice is still reported if closing fails.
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
	 * Read at click time, so setData may be called any time before a button is pressed; returns
	 * null if it was never set.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Codes passed as selectOpera to PopCallback.callback.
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
