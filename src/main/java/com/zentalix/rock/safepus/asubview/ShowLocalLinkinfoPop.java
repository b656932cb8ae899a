/*
 * Shows a centered popup with a contact's name and number and two buttons, local SMS and cloud
 * SMS, and reports the pressed one to a PopCallback with its OPERA code and the stored data before
 * closing. The window width is the screen width minus 30 times the truncated density factor, as in
 * the other popups. setData must be called before showPopWindow, because initView reads data to
 * fill the text views.
 */
package com.zentalix.rock.safepus.asubview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.IRockView;
import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.zb.util.PhoneUtil;

public class ShowLocalLinkinfoPop implements IRockView {
	/**pop布局*/
	View showView;
	PopupWindow popupWindow;
	private TextView TextView_linkman;
	private TextView TextView_number;
	private Button Button_smslocal;
	private Button Button_smscloud;
	SuperActivity parent;
	private PopCallback popCallback;
	private Object data;
	/**
	 * 需要传过来的东西: {姓名 ， 电话号码}
	 * @param parent
	 * @param popCallback
	 */
	public ShowLocalLinkinfoPop(SuperActivity parent, PopCallback popCallback) {
		this.parent = parent;
		this.popCallback = popCallback;
	}

	public void showPopWindow() {
		showView = parent.getLayoutInflater().inflate(R.layout.pop_local_opera_info,
				null);
		showView.setBackgroundResource(R.drawable.xml_rounded_corners_view);
		//自适应手机分辨度
		int dens = ((Integer[]) PhoneUtil.getDisplayMetrics(parent)[2])[0];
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
		Button_smslocal=(Button)showView.findViewById(R.id.Button_smslocal);
		Button_smscloud=(Button)showView.findViewById(R.id.Button_smscloud);
		TextView_linkman=(TextView)showView.findViewById(R.id.TextView_linkman);
		TextView_number=(TextView)showView.findViewById(R.id.TextView_number);
		//设置用户资料
		if(data!=null){
			if(data instanceof String[]){
				String temp[] = (String[])data;
				TextView_linkman.setText(temp[0]);
				TextView_number.setText(temp[1]);
			}
		}
	}
	
	@Override
	public void initEvent() {
		Button_smslocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the same stored data the labels were filled from, read again at click
				// time.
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

	public Object getData() {
		return data;
	}

	/**
	 * Codes match those of ShowLinkinfoPop; there is no PHONE code here.
	 */
	public interface OPERA{
		/**操作:取消*/
		public static final int CANEL=0;
		/**操作:本地短信*/
		public static final int SMS_LOCAL=2;
		/**操作:云短信*/
		public static final int SMS_CLOUD=3;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
