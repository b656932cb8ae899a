/*
 * Lets a teacher write a notice with a title and content, pick recipients on another screen, and
 * send it to the server. Recipients live in the static chooseItem list. This class only reads that
 * list: onRestart uses it to refresh the recipient label, and submitNotice uses it to build the
 * request. The top-right button checks the input and calls submitNotice. submitNotice creates a
 * reply handler, puts a Task on the shared HttpServices queue and shows a progress dialog. The
 * handler later closes the dialog and reports the result.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.business.MyChooseNoticeName;
import com.zentalix.rock.safepus.widget.SwitchButton;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.SendafficheReq;
import com.zentalix.zb.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 老师发布公告窗口 
 *
 */
public class SendNotice extends SuperTopTitleActivity {

	private static final String TAG = SendNotice.class.getSimpleName();
	private MyMessageHandler<SendNotice> messageHandler;
	
	/**
	 * Static, so it outlives this activity and is shared with other screens. Each entry is a map,
	 * and this class reads its "id", "info_level" and "name" keys.
	 */
	public static List<HashMap<String,Object>> chooseItem =new ArrayList<HashMap<String,Object>>();
	private String name;
	/**
	 * name and size are recomputed by setNameSize just before the recipient label is written.
	 */
	private int size;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendnotice);
		super.initConfig("发布公告", true, "",true,"");// 设置主体样式
		initViews();
		// 给控件设置事件
		initEvent();
	}

	EditText EditText_smsinfo, EditText_userlinkinfo;
	ImageView chooseParent;
	TextView edit_chooseAddressee;
	SwitchButton sb_use_delay;
	private LinearLayout linChooseUser;
	public void initViews() {
		EditText_smsinfo = (EditText) findViewById(R.id.EditText_smsinfo);
		EditText_userlinkinfo = (EditText) findViewById(R.id.EditText_userlinkinfo);
		edit_chooseAddressee = (TextView) findViewById(R.id.edit_chooseaddressee);
		linChooseUser = (LinearLayout) findViewById(R.id.lin_choose_user);
		sb_use_delay = (SwitchButton) findViewById(R.id.sb_use_delay);
		top_right.setBackgroundResource(R.drawable.send_click);// 设置右上角发送图片
	}

	// 设置控件监听
	public void initEvent() {
		linChooseUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes this screen's own extras on to the chooser. REORDER_TO_FRONT brings an
				// existing chooser instance forward instead of stacking a new one, and coming back
				// here triggers onRestart.
				intent.putExtras(getIntent().getExtras());
				intent.setClass(SendNotice.this, MyChooseNoticeName.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
	}

	private void submitNotice(String title, String content, int sendToParent, int schoolgroupid) {
		// The handler is created before the task because the task carries it. Its myHandleMessage
		// runs when the queued request completes.
		messageHandler = new MyMessageHandler<SendNotice>(this) {
			@Override
			protected void myHandleMessage(SendNotice t, Message msg) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// Only an HTTP status of 200 together with an XML status of 200 counts as success.
				// Only then is the app's refresh flag set and the success alert shown.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						getApp().getAppDatas().setNeedFresh(true);
						showAlertDialog("发送公告成功！");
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
		task.setCmd(HttpCmd.sendaffiche.getValue());
		SendafficheReq vo = new SendafficheReq();
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		// With recipients, the group id is the Integer stored under "id" in the first entry, and
		// the whole list goes with the request. With none, the id is -1.
		if(chooseItem.size()>0){
			vo.setSchoolgroupid((Integer)chooseItem.get(0).get("id"));
			vo.setChooseItem(SendNotice.chooseItem);
		}else{
			vo.setSchoolgroupid(-1);
		}
		// One switch drives three flags together: SMS, parents and teachers are all 1 when it is
		// on and all 0 when it is off.
		if(sb_use_delay.isChecked()){
			vo.setNeedsms(1);
			vo.setSendToParent(1);
			vo.setSendToTeacher(1);
		}else{
			vo.setNeedsms(0);
			vo.setSendToParent(0);
			vo.setSendToTeacher(0);
		}
		Calendar c=Calendar.getInstance();
		// The notice stays valid until three days from today. Calendar is lenient by default, so
		// day 30 of a 30-day month plus 3 rolls over to day 3 of the next month.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+3);
		vo.setLast_validate_time(DateUtil.getDateStringYYYY_MM_DD(c.getTime()));
		//设置标题和内容
		vo.setTitle(title);
		vo.setContent(content);
		vo.setToken(getApp().getAppDatas().getToken());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// The request only enters the queue here. The reply arrives later through messageHandler.
		HttpServices.getInstance().tasksQueues.put(task);
		// Failures while showing the dialog are swallowed, so the request stays queued either way.
		try {
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		// Checks run in order (title, then content, then recipients). The first one that fails
		// shows its tip and nothing is sent. An empty field yields "", which the equals check
		// catches.
		if(EditText_userlinkinfo.getText().toString()==null||EditText_userlinkinfo.getText().toString().equals("")){
			showToolTipText("公告标题不能为空!");
		}else{
			if(EditText_smsinfo.getText().toString()==null||EditText_smsinfo.getText().toString().equals("")){
				showToolTipText("公告内容不能为空!");
			}else{
				if(chooseItem.size()==0){
					showToolTipText("请选择公告收件人");
				}else
					submitNotice(EditText_userlinkinfo.getText().toString(), EditText_smsinfo.getText().toString(), 0, 0);
			}
		}
	}

	@Override
	protected void onRestart() {
		// The label shows the first level-2 name and the count of level-2 entries. For entries at
		// levels 1, 2 and 2 named A, B and C, it reads "B等2项". If no entry is at level 2, name
		// stays null and size stays 0.
		if(chooseItem.size()>0){
			Log.i(TAG, "onRestart: "+chooseItem);
			setNameSize();
			edit_chooseAddressee.setText(name+"等"+size+"项");
		}else{
			edit_chooseAddressee.setText("请选择公告收件人");
		}
		super.onRestart();
	}
	
	/**
	 * Resets name and size first, so repeated calls do not accumulate. The loop counts only
	 * entries whose "info_level" is 2 and keeps the name of the first such entry.
	 */
	private void setNameSize(){
		size=0;
		name=null;
		boolean flag=false;
		for(int i=0;i<chooseItem.size();i++){
			if((Integer)chooseItem.get(i).get("info_level")==2){
				size++;
				if(!flag){
					name=(String)chooseItem.get(i).get("name");
					flag=true;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Back closes the screen directly and returns true, so the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键 back
			finish();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending reply so the handler does not touch a destroyed activity.
		if(messageHandler!=null)
			messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
