/*
 * Sends an SMS from the device to the number passed in the "phoneNumber" extra and shows each send
 * result as a toast. onCreate registers SendStatusReceiver for the SENT_SMS_ACTION broadcast and
 * onDestroy unregisters it. The send button splits the typed text and passes the same
 * PendingIntent with every part, so the receiver hears back once per part.
 */
package com.zentalix.rock.safepus.activity.business;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.zb.util.LogUtil;

import java.util.List;

public class LocalSendSmsActivity extends SuperTopTitleActivity{
	private TextView texAddress;
	private EditText ediSmsContent;
	private Button btnSend;
	private IntentFilter sendFilter;
	private SendStatusReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_send_sms);
		initConfig("本机发送短信",true,"",false,"");
		texAddress = (TextView) findViewById(R.id.tex_address);
		ediSmsContent = (EditText) findViewById(R.id.edi_sms_content);
		btnSend = (Button) findViewById(R.id.btn_send);
		// Requires extras; the number shown here is read back from this TextView as the
		// destination when sending.
		texAddress.setText(getIntent().getExtras().getString("phoneNumber"));
		sendFilter = new IntentFilter();
		sendFilter.addAction("SENT_SMS_ACTION");
		receiver = new SendStatusReceiver();
		registerReceiver(receiver, sendFilter);
		initListener();
	}
	public void initListener() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("SENT_SMS_ACTION");
				// Request code 0 and no flags: every part reuses this one broadcast, whose result
				// code carries that part's outcome.
				PendingIntent pi = PendingIntent.getBroadcast(
						LocalSendSmsActivity.this, 0, intent, 0);
				String phoneNumber = texAddress.getText().toString();
				String content = ediSmsContent.getText().toString();
				SmsManager smsManager = SmsManager.getDefault();
				// 内容过长时拆分为多条
				List<String> parts = smsManager.divideMessage(content);

				showToolTipText("正在使用本机发送短信！");
				for (String s : parts) {
					// Each part is sent on its own, so a long text yields one success or failure
					// toast per part.
					smsManager.sendTextMessage(phoneNumber, null, s, pi, null);
				}
			}
		});
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class SendStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.info("getResultCode():");
			// SmsManager reports success with RESULT_OK in the broadcast's result code; any other
			// code counts as a failure.
			if (getResultCode() == RESULT_OK) {
				showToolTipText("短信发送成功！");
			} else {
				showToolTipText("短信发送失败！");
			}
		}
	}
}
