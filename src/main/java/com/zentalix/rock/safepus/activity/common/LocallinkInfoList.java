/*
 * Shows the device's contacts as a list and offers SMS and cloud-backup actions on them. On
 * creation the layout, title bar and list adapter are set up, then initDatas reads name and number
 * rows from the legacy contacts provider into the adapter's items. Tapping a row opens a popup to
 * text that one contact, either through the system messaging app or through the app's SendSms
 * screen. The title bar's right button opens a popup that uploads the whole address book or sends
 * an SMS to every listed contact. The upload builds a Backup_abReq from the ContactsContract
 * tables, queues it as a Task on HttpServices and reports the result through a MessageHandler
 * while a progress dialog is shown.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.asubview.PopCallback;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.asubview.ShowLocalLinkinfoPop;
import com.zentalix.rock.safepus.asubview.ShowSycLocalLinkinfoPop;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Backup_abReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.ArrayList;
import java.util.List;

public class LocallinkInfoList extends SuperTopTitleActivity {
	
	private  int currentPageNo = 1;
	private  int totalPageSize = Integer.MAX_VALUE;
	private Button  Button_nextpage;
	private Button  Button_previouspage;
	
    private RockViewAdapter  listViewAdapter;
	private ListView listView;
	private int usertype = 3;
	private String key="";
	private int schoolgroupid = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_userlinkinfo_list_page);  
		super.initConfig("本地通讯录", true, "返回上级", true, "同步");
		// initView must run before initDatas, because initDatas adds rows to the adapter that
		// initView creates.
		initView();
		initEvent();
		initDatas();
	}
	 
	public void initView(){
		// Each call inflates a fresh row view and does not reuse paramView. It fills the row with
		// the contact's name and numbers and binds a click listener that carries that row's
		// UserlinkInfoResp.
		listViewAdapter = new RockViewAdapter(this) {
            public View getView(int position, View paramView,
                            ViewGroup paramViewGroup) {
          	  LayoutInflater inflater = (LayoutInflater) getContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		              View view = inflater.inflate(R.layout.activity_userlinkinfo_item, null);  
		              TextView titleView = (TextView) view.findViewById(R.id.ItemTitle);  
		              UserlinkInfoResp aresp = (UserlinkInfoResp)this.getItems().get(position);
		              titleView.setText(aresp.getUsername());
		              TextView mobilesView = (TextView) view.findViewById(R.id.ItemText);  
		              mobilesView.setText(aresp.getMobiles());
		              view.setOnClickListener(new MyOnClickListener(aresp));
		              return view;
            }
		};
		listView = (ListView) this.findViewById(R.id.ListView_main);
		listView.setAdapter(this.listViewAdapter);
	}
	 
	
	public void initEvent(){
		
	}
	 
 
	
	public void initDatas() {
		// The projection order matters: index 1 is read as the number and index 2 as the name in
		// the loop below.
		String[] persons = new String[]{
			    android.provider.BaseColumns._ID,
			    Contacts.PhonesColumns.NUMBER,
			    Contacts.PeopleColumns.NAME,
			    };
			    ContentResolver cr = getContentResolver();
			    // The selection drops rows without a number, and the result comes back sorted by
			    // name in ascending order.
			    Cursor c =cr.query(Contacts.People.CONTENT_URI,persons,Contacts.PhonesColumns.NUMBER+" is not null",null,"name ASC");
			    // moveToFirst returns false on an empty cursor, so no items are added and the list
			    // stays empty.
			    for(boolean hasNext = c.moveToFirst(); hasNext; hasNext = c.moveToNext()){
				    String number = c.getString(1);    //返回号码 
				    String name = c.getString(2);      //联系人姓名信息
				    UserlinkInfoResp aresp = new UserlinkInfoResp();
				    aresp.setMobiles(number);
				    aresp.setUsername(name);
				    listViewAdapter.getItems().add(aresp);
				} 
			    c.close();  
			    // The list is refreshed once, after all rows are added, rather than once per row.
			    listViewAdapter.notifyDataSetChanged();
	}
	
	 
 
	@Override
	public void topLeftClickHandler() {
		this.finish();
		
	}

	@Override
	public void topRightClickHandler() {
		ShowSycLocalLinkinfoPop apop = new ShowSycLocalLinkinfoPop(this, new PopCallback(){
			@Override
			public void callback(Object obj){
				
			}
			
			@Override
			public void callback(int status, Object obj){
				// Status 2 from the popup starts the cloud sync, 3 opens SendSms tagged "LOCAL"
				// with every listed contact as recipients, and any other status is ignored.
				switch (status) {
				case ShowSycLocalLinkinfoPop.OPERA.SYC_LINK_ALL://同步到云端
					sycLinkmanByBop();
					break;
				case ShowSycLocalLinkinfoPop.OPERA.SMS_CLOUD_ALL://群发短信
					// The adapter's items are copied into a new typed list, so the list handed to
					// the app is separate from the adapter's own list.
					List<UserlinkInfoResp>  lists = new ArrayList<UserlinkInfoResp>();
					for(Object _aobj : listViewAdapter.getItems()){
						UserlinkInfoResp _aresp = (UserlinkInfoResp)_aobj;
						lists.add(_aresp);
					}
					getApp().setList(lists);
					Bundle b = new Bundle();
					b.putString(SendSms.COME.TAG, SendSms.COME.LOCAL);
					IntentUtil.switchIntent(LocallinkInfoList.this, SendSms.class, b);
					break;

				default:
					break;
				}
				
			}
		});
		apop.showPopWindow();
	}
	

	/**
	 * Builds the backup request, queues it and shows a progress dialog. The handler dismisses that
	 * dialog and reports success only when both the HTTP status and the status inside the response
	 * are 200. Any other code goes to handleHttpNot200 or handleXmlNot200.
	 */
	public void sycLinkmanByBop(){
		 MessageHandler messageHandler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					 super.handleMessage(msg);
		              //屏蔽提示对话框或模态窗口等待窗口
					 try {
						// The try keeps an exception from dismissing the dialog from skipping the
						// status checks below.
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					
		             switch (this.getHttpRespStatus()) {
		             case 200:
		                     switch (this.getXmlRespStatus()) {
		                     case 200:
		                    	 showToolTipText("同步成功");
		                             break;
		                    
		                     default:
		                    	 handleXmlNot200(this.getXmlRespStatus());
		                             break;
		                     }
		                     break;
		            
		             default:
		            	 handleHttpNot200(this.getHttpRespStatus());
		                     break;
		             }
				}
		     };
		     Task task = new Task();
				task.setCmd(HttpCmd.backup_ab.getValue());
				Backup_abReq  ab = new Backup_abReq();
				ab.setToken(this.getApp().getAppDatas().getToken());
				ab.setAccessUrl(this.getApp().getAppDatas().getBaseinfo().getBopIp());
				ab.setSource_type("SAFEPLUS");
				// The client id is the phone's IMSI when one is returned. Otherwise it is the
				// value saved under IMSI_NUMBER in SETTING_Infos. When that is also empty, a new
				// UUID is generated and stored there, so later syncs send the same id.
				String deviceId = PhoneUtil.getPhoneImsiWillNull(this);
				if(deviceId==null||"".equals(deviceId)){
					SharedPreferences settings = getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);
					deviceId= settings.getString("IMSI_NUMBER","");
					if(deviceId==null||"".equals(deviceId)){
						deviceId = UUIDUtil.uuid_Format();
				    	settings.edit().putString("IMSI_NUMBER",deviceId).commit();
					}
				}
				ab.setClientid(deviceId);
				// Fills the request's mobiles list in place with every contact before the task is
				// queued.
				getLocalLinkInfos(ab.getMobiles());
				task.setReqVo(ab);
				task.setHttpClient(HttpClient.getInstance());             
	            task.setHandler(messageHandler);
	            // The task goes onto HttpServices' shared queue, and the response comes back to
	            // messageHandler.
	            HttpServices.getInstance().tasksQueues.put(task);
	            // The dialog is shown after queueing, and any failure to show it is swallowed.
	            try {
	            	progressDialog.setMessage("正在提交信息,请稍候.");
					progressDialog.show();
				} catch (Exception e) {}
	}
	
	
	
	 
	/**
	 * Appends one LocalLinkInfo per contact to the given list, so the caller must pass a non-null
	 * list. For each contact id it runs three more Data queries, for organization, email and
	 * phone, and from each it uses only the first matching row. A contact with two emails and
	 * three numbers therefore contributes one email and one number.
	 */
	public void getLocalLinkInfos(List<Backup_abReq.LocalLinkInfo> mobiles) {
		String id;
		String name;
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		// An empty contact table adds nothing to the list.
		if (cur.getCount() > 0) {
		while (cur.moveToNext()) {
		id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)); // 联系人ID
		name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); // 联系人姓名

		Backup_abReq.LocalLinkInfo alinfo = new Backup_abReq.LocalLinkInfo();
		// The entry is added before its fields are set; the list holds this same object, so the
		// setters below still show up in it.
		mobiles.add(alinfo);
		alinfo.setRecordid(id);
		alinfo.setName(name);
		 Log.d("my_tag","ContactsAssistantPage---name"+name);

		// The contact id is bound as a query parameter, while the MIME type is a constant joined
		// directly into the selection text.
		String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "='"
		+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'";
		String[] orgWhereParams = new String[]{ id};
		Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);
		if (orgCur.moveToFirst()) {
		String orgName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
		String job = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
		alinfo.setCompany(orgName);
		alinfo.setJob(job);
		 Log.d("my_tag","ContactsAssistantPage---orgName"+orgName);
		}
		orgCur.close();
		// 获取email
		String whereEmail = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "='"
		+ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
		String[] emailWhereParams = new String[]{ id};
		Cursor emailCur = cr.query(ContactsContract.Data.CONTENT_URI, null, whereEmail, emailWhereParams, null);

		if (emailCur.moveToFirst()) {
		// Emails are stored with type 3.
		Backup_abReq.LocalLinkInfoNumber  pinfo = new  Backup_abReq.LocalLinkInfoNumber();
		pinfo.setNote("邮件地址");
		pinfo.setType(3);
		pinfo.setValue(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
		alinfo.getLocalLinkInfoNumbers().add(pinfo);
		}
		emailCur.close();
		// 获取电话
		String wherePhone = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "='"
		+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
		String[] phoneWhereParams = new String[]{ id};
		Cursor phoneCur = cr.query(ContactsContract.Data.CONTENT_URI, null, wherePhone, phoneWhereParams, null);
		if (phoneCur.moveToFirst()) {
			  Backup_abReq.LocalLinkInfoNumber  pinfo = new  Backup_abReq.LocalLinkInfoNumber();
				// Only TYPE_MOBILE maps to type 1 with the mobile note. Every other phone type is
				// stored as type 0 with the home-phone note, so a work number, for example, gets
				// type 0.
				int phoneType = phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				if(phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					pinfo.setNote("移动电话");
					pinfo.setType(1);
					pinfo.setValue(phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				} else {
					pinfo.setNote("住宅电话");
					pinfo.setType(0);
					pinfo.setValue(phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}
				alinfo.getLocalLinkInfoNumbers().add(pinfo);
		}
		phoneCur.close();
		}
		}
		cur.close();
	}
	
	
	/**
	 * Keeps the row's UserlinkInfoResp in the base class, so the click handler and the popup
	 * callbacks can read it back through getResp.
	 */
	class MyOnClickListener extends RockViewAdapter.RockOnClickListener{
		public MyOnClickListener(Object resp) {
			super(resp);
		}
		@Override
		public void onClick(View v) {
			UserlinkInfoResp aresp = (UserlinkInfoResp) super.getResp();
			this.showOperationPop(aresp.getUsername(), aresp.getMobiles());
		}
		
		public void showOperationPop(String username, final String number){
			
			ShowLocalLinkinfoPop apop = new ShowLocalLinkinfoPop(LocallinkInfoList.this, new PopCallback(){
				@Override
				public void callback(Object obj){
					
				}
				
				@Override
				public void callback(int status, Object obj){
					switch (status) {
					case ShowLocalLinkinfoPop.OPERA.SMS_LOCAL://发短信
						// Opens the system SMS composer through ACTION_SENDTO, addressed to this
						// contact with an empty body.
						Uri smsToUri = Uri.parse("smsto:"+number);    
		                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
		                intent.putExtra("sms_body", "");  
		                startActivity(intent);  
						break;
					case ShowLocalLinkinfoPop.OPERA.SMS_CLOUD:
						// This is the same hand-off as the bulk case in topRightClickHandler,
						// except that the shared list holds only this row's contact.
						List<UserlinkInfoResp> one = new ArrayList<UserlinkInfoResp>();
						one.add((UserlinkInfoResp) getResp());
						getApp().setList(one);
						Bundle b = new Bundle();
						b.putString(SendSms.COME.TAG, SendSms.COME.LOCAL);
						IntentUtil.switchIntent(LocallinkInfoList.this, SendSms.class, b);
						break;

					default:
						break;
					}
					
				}
			});
			// The popup receives the name and the number as a two-element array, with the name
			// first.
			apop.setData(new String[]{username, number});
			apop.showPopWindow();
		}
		
		
	}
	
	
}
