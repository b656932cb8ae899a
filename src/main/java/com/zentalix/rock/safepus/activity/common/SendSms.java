/*
 * Composes a text message and sends it to a list of recipients kept in the static linkMans. The
 * list is cleared on create, filled from the app's list when the caller's extras ask for it, and
 * replaced with a copy of the app's list when the user comes back from the group list. The send
 * button checks recipients and content, then sendSmsBySafepus puts a Task on the shared
 * HttpServices queue. A handler shows the outcome once the reply arrives.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.SendsmsReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送信息界面 任何用户都可以使用此界面来发送信息
 * 
 */
public class SendSms extends SuperTopTitleActivity {
	Button Button_sendsms;
	EditText EditText_smsinfo;
	ImageButton ImageButton_selectUserlink;
	LinearLayout linear_change;
	TextView TextView_userlinkinfo;
	private MyMessageHandler<SendSms> messageHandler;
	/**
	 * Static and cleared in onCreate, so every new screen starts with no recipients. onRestart
	 * replaces it with a copy of the app's list.
	 */
	public static List<UserlinkInfoResp> linkMans = new ArrayList<UserlinkInfoResp>();

	/**
	 * Values used with intent extras: TAG is the key and LOCAL is one value checked here. SCHOOL
	 * and CLOUD are not read in this class.
	 */
	public interface COME {
		String SCHOOL = "SCHOOL";// 我的学校
		String LOCAL = "LOCAL";// 本地过来添加
		String CLOUD = "CLOUD";
		String TAG = "TAG";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendsms);
		super.initConfig("短信", true, "", true, "短信记录");// 设置主体样式
		linkMans.clear();
		initViews();
		// 给控件设置事件
		initEvent();

	}

	public void initViews() {
		Button_sendsms = (Button) findViewById(R.id.Button_sendsms);
		EditText_smsinfo = (EditText) findViewById(R.id.EditText_smsinfo);
		ImageButton_selectUserlink = (ImageButton) findViewById(R.id.ImageButton_selectUserlink);
		linear_change = (LinearLayout) findViewById(R.id.linear_change);
		TextView_userlinkinfo = (TextView) findViewById(R.id.EditText_userlinkinfo);
		// The recipient label is disabled, so it changes only through setText from code.
		TextView_userlinkinfo.setEnabled(false);
	}

	// 设置控件监听
	public void initEvent() {
		// The "from" extra must be present. Coming from the address book, or from the phone book
		// (tagged LOCAL), preloads the app's list, and the label names the first contact and the
		// total count.
		if (getIntent().getExtras().getString("from").equals(AdressBookPage.class.getName())
				|| COME.LOCAL.equals(getIntent().getExtras().getString(COME.TAG))) {
			linkMans.addAll(getApp().getList());
			if (linkMans.size() > 0) {
				UserlinkInfoResp one = linkMans.iterator().next();
				TextView_userlinkinfo.setText(one.getUsername() + "等" + linkMans.size() + "位收信人");
			} else {
				TextView_userlinkinfo.setText("选择联系人");
			}
		}
		Button_sendsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Recipients are checked before content. Either one being empty shows a tip and
				// nothing is sent.
				if (linkMans.isEmpty()) {
					showToolTipText("发送信息用户不能为空!");
				} else
					if (EditText_smsinfo.getText().toString() == null
						|| EditText_smsinfo.getText().toString().equals("")) {
						showToolTipText("发送信息内容不能为空!");
					} else {
						sendSmsBySafepus();
					}
			}
		});

		linear_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Users with user type 3, or with the username "10018", get a refusal tip instead
				// of the group list.
				if (User.getInstance().getUserType() == 3 || User.getInstance().getUsername().equals("10018")) {
					showToolTipText("对不起，您不具备群发短信的权限！");
				} else {
					Intent intent = new Intent();
					intent.setClass(SendSms.this, SchoolGroupListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}
		});
	}

	public void sendSmsBySafepus() {
		// Same reply flow as the notice screen: close the dialog, then branch on the HTTP status
		// and the XML status. Only 200/200 counts as success.
		messageHandler = new MyMessageHandler<SendSms>(this) {

			@Override
			protected void myHandleMessage(SendSms t, Message msg) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						showAlertDialog("发送短信成功！");
						break;

					default:
						handleXmlNot200(getXmlRespStatus());
						break;
					}
					break;

				default:
					handleHttpNot200(getHttpRespStatus());
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.sendsms.getValue());
		SendsmsReq vo = new SendsmsReq();
		vo.setToken(getApp().getAppDatas().getToken());
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		vo.setContent(EditText_smsinfo.getText().toString());
		// The static list object itself is handed to the request.
		vo.setMobiles(linkMans);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// Queued here; the result comes back later through messageHandler.
		HttpServices.getInstance().tasksQueues.put(task);
		try {
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs on return from the group list. linkMans takes a copy of the app's list, so a later
		// clear() of linkMans leaves the app's list alone.
		linkMans = new ArrayList<UserlinkInfoResp>(getApp().getList());
		if (linkMans != null) {
			if (linkMans.size() > 0) {
				UserlinkInfoResp one = linkMans.iterator().next();
				TextView_userlinkinfo.setText(one.getUsername() + "等" + linkMans.size() + "位收信人");
			} else {
				TextView_userlinkinfo.setText("选择联系人");
			}
		}
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		// The top-right button opens the SMS record screen.
		IntentUtil.switchIntent(this, SMSRecord.class);
	}

	@Override
	protected void onDestroy() {
		// Removes queued messages so a late reply cannot reach this destroyed activity.
		if (messageHandler != null)
			messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
