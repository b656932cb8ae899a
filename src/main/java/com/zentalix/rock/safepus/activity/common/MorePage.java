/*
 * A menu screen that routes each row to another screen and also handles log-off and the choice of
 * video transport. The rows open the group list, the password editor, password recovery and the
 * about page. Where a Bundle is sent, it carries this class's name under "from". Log-off asks for
 * confirmation, then calls ActivityUtil.loginoff with LoginActivity. The transport dialog reads
 * and writes the RTP_OVER_TCP flag in the app's shared settings.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.IntentUtil;

public class MorePage extends SuperTopTitleActivity {
	RelativeLayout userInfo,editPassowrd,introduce,getPassword,video_priority;
	Button logoff;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		super.initConfig("更多", true, "",
				false, "");
		
		initViews();
		initListener();
	}

	public void initViews(){
		userInfo =(RelativeLayout)findViewById(R.id.userinfo);
		editPassowrd =(RelativeLayout)findViewById(R.id.editpassword);
		getPassword =(RelativeLayout)findViewById(R.id.getpassword);
		introduce =(RelativeLayout)findViewById(R.id.introduce);
		logoff =(Button)findViewById(R.id.btn_logoff);
		video_priority = (RelativeLayout)findViewById(R.id.btn_video_priority);
	}
	
	public void initListener(){
		logoff.setOnClickListener(new Button.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
							// Runs only when the user confirms the dialog; the target screen is
							// LoginActivity.
							ActivityUtil.loginoff(MorePage.this, LoginActivity.class);
					}
					
				};
				showConfirmDialog("提示", "是否退出重新登录?", btnListener);
			}
			
		});
		
		userInfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// "from" tells the opened screen which page launched it.
				bundle.putString("from", MorePage.class.getName());
				IntentUtil.switchIntent(MorePage.this, MyschoolgroupList.class, bundle);
			}
			
		});
		
		
		editPassowrd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("from", MorePage.class.getName());
				// The editor receives the stored account name and password taken from the app's
				// data.
				bundle.putString("account", MorePage.this.getApp().getAppDatas().getUsername());
				bundle.putString("password", MorePage.this.getApp().getAppDatas().getPassword());
				IntentUtil.switchIntent(MorePage.this, EditPwd.class, bundle);
				
			}
			
		});
		getPassword.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				IntentUtil.switchIntent(MorePage.this, FindPwd.class);
				
			}
			
		});
		
		introduce.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("from", MorePage.class.getName());
				IntentUtil.switchIntent(MorePage.this, AboutPage.class, bundle);
				
			}
			
		});
		
		video_priority.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MorePage.this.selectVideoPriority();
			}
		});
	}

	public void selectVideoPriority(){
		View view = LayoutInflater.from(this).inflate(R.layout.video_priority, null);
		// The radio buttons are final so the OK listener can read their checked state when the
		// dialog is confirmed.
		final RadioButton tcp = (RadioButton) view.findViewById(R.id.radio_tcp);
		final RadioButton udp = (RadioButton) view.findViewById(R.id.radio_udp);
		// TCP is the default when the flag has never been saved.
		boolean isTcp = this.getApp().getSettings().getBoolean("RTP_OVER_TCP", true);
		if(isTcp){
			tcp.setChecked(true);
		}else{
			udp.setChecked(true);
		}
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Saving happens only on the positive button, so cancelling leaves the stored flag
				// unchanged. With UDP checked, false is written.
				if(tcp.isChecked()){
					MorePage.this.getApp().getSettings().edit().putBoolean("RTP_OVER_TCP", true).commit();
				}else{
					MorePage.this.getApp().getSettings().edit().putBoolean("RTP_OVER_TCP", false).commit();
				}
			}
		};
		// The inflated radio view is the dialog's body, and the negative button has no listener,
		// so it only closes the dialog.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("切换承载模式").setView(view)
		.setPositiveButton("确定", ok).setNegativeButton("取消",null).show();
	}
	
	@Override
	public void topRightClickHandler() {
		
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

}
