/*
 * Shows a centered search popup with a text field and teacher and parent buttons, and reports
 * which button was pressed along with the text typed into the field. showPopWindow inflates and
 * shows the window, then looks up and wires the controls. Here the callback's object is the
 * field's text at click time, not the stored data.
 */
package com.zentalix.rock.safepus.asubview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.IRockView;
import com.zentalix.rock.safepus.abs.SuperActivity;
import com.zentalix.zb.util.PhoneUtil;

public class ShowSearchLinkmanPop  implements IRockView {
	/**pop布局*/
	View showView;
	PopupWindow popupWindow;
	private EditText EditText_key;
	private Button Button_parent;
	private Button Button_teach;
	SuperActivity parent;
	private PopCallback popCallback;
	private Object data;
	public ShowSearchLinkmanPop(SuperActivity parent, PopCallback popCallback) {
		this.parent = parent;
		this.popCallback = popCallback;
	}

	public void showPopWindow() {
		showView = parent.getLayoutInflater().inflate(R.layout.pop_seardh_linkman_info,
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
		Button_teach=(Button)showView.findViewById(R.id.Button_teach);
		Button_parent=(Button)showView.findViewById(R.id.Button_parent);
		EditText_key=(EditText)showView.findViewById(R.id.EditText_key);
	}
	
	@Override
	public void initEvent() {
		Button_teach.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current text as a String, which is empty if nothing was typed.
				popCallback.callback(TYPE.TEACH, EditText_key.getText().toString());
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			}
		});
		Button_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCallback.callback(TYPE.PARENT, EditText_key.getText().toString());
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
	 * Codes sent as selectOpera; PARENT is 3, not 1.
	 */
	public interface TYPE{
		/**搜索的是教师*/
		public static final int TEACH=0;
		/**搜索的是家长*/
		public static final int PARENT=3;
	}
}
