/*
 * Runs the welcome screen. It fetches base configuration first, then uses the stored login history
 * either to log in automatically with a device identifier or to go straight to loading school
 * pictures, and finally routes to the home or login screen. onCreate builds the view, and initView
 * fires the getbaseinfo request. Its reply lands in WellcomHandler, which saves it, loads
 * USERLOGIN rows into dbLoginedUserList and starts loginWithImei or schoolImg. A successful
 * auto-login also ends in schoolImg. The school info reply feeds the inherited image pager, and
 * then imgloaded, onlastsliped and the skip button pick the next screen.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SupserSchoolInfo;
import com.zentalix.rock.safepus.common.sqllite.AppidDBUtil;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.ImeiloginReq;
import com.zentalix.zb.http.vo.ImeiloginResp;
import com.zentalix.zb.http.vo.ShowschoolinfoReq;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class WellcomActivity extends SupserSchoolInfo{

	/**
	 * Account and password from the newest USERLOGIN row, copied in by WellcomHandler right before
	 * loginWithImei sends them.
	 */
	private String username;
	private String password;
	/**
	 * Login history sorted newest first by lastTime. WellcomHandler fills it, and its size decides
	 * home versus login in the skip button and after the last slide.
	 */
	private List<Map<String,Object>> dbLoginedUserList;
	private WellcomHandler wellcomHandler;
	private RelativeLayout rl;
	private Button imgDel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before initView, because initView calls initBaseInfo, which hands
		// this handler to the request task.
		wellcomHandler=new WellcomHandler(this);
		initView();
		ReqService.setLoginClass(LoginActivity.class);
	}

	public void initView() {
		// The background depends on the app_name string. A name that matches none of the three
		// titles keeps the layout's own background.
		setContentView(R.layout.show_school_picture);
		rl=(RelativeLayout) findViewById(R.id.rl_wellcom);
		fliSchoolImg=(ViewPager) findViewById(R.id.fli_school_image);
		//根据不同的平台加载不一样的背景图片
		if (getString(com.zentalix.rock.commonlibrary.R.string.app_name).equals("数字校园")) {
			rl.setBackgroundResource(R.drawable.welcome_bg);
		} else if (getString(com.zentalix.rock.commonlibrary.R.string.app_name).equals("平安校园")) {
			rl.setBackgroundResource(R.drawable.paxy_bg);
		} else if (getString(com.zentalix.rock.commonlibrary.R.string.app_name).equals("数字幼儿园")) {
			rl.setBackgroundResource(R.drawable.hnunsapu_wellcome);
		}
		imgDel=(Button) findViewById(R.id.img_del);
		// The skip button stays hidden until imgloaded finds at least one picture page.
		imgDel.setVisibility(View.GONE);
		init(1);
		// Resets the request cancel flag and the needFresh flag before any request of this screen
		// is issued.
		clean();
		initBaseInfo();
		initListener();
	}
    
	/**
	 *
	 * <p>Description: 
	 *          获取基本信息</p>
	 */
	public void initBaseInfo(){
		// Reads the base info saved on an earlier launch, and its appid becomes the systemid of
		// the new request.
		GetbaseinfoResp lastbaseinfo=AppidDBUtil.getInstance(this).getLastTimeBaseinfoResp();
		Task task=new Task();
		task.setTimeout(10000);
		task.setCmd(HttpCmd.getbaseinfo.getValue());
		GetbaseinfoReq vo=new GetbaseinfoReq();
		vo.setSystemid(lastbaseinfo.getAppid());
		vo.setAccessUrl(getString(R.string.app_interface_url));
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(wellcomHandler);
		// The reply is delivered to wellcomHandler, and the startup flow continues in its
		// handleMessage.
		HttpServices.getInstance().execTaskByOneThread(task);
	}
	
	public void initListener(){
		imgDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// With any stored login the skip button goes to the home screen, otherwise to
					// the login screen.
					if (dbLoginedUserList.size()>0) {
						IntentUtil.switchIntent(WellcomActivity.this, HomeActivity.class, true);
					}else{
						IntentUtil.switchIntent(WellcomActivity.this, LoginActivity.class);
					} 
			}
		});
	}
	
	private void loginWithImei() {
    	
		// When no IMSI is readable, a generated UUID is stored under IMSI_NUMBER in SETTING_Infos.
		// Later launches reuse it, so the server sees the same device id each time.
		String imsi=PhoneUtil.getPhoneImsiWillNull(this);
		if(imsi==null || imsi.equals("")){
			final SharedPreferences settings = getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE);   
		    String setuuid = settings.getString("IMSI_NUMBER", "");
		    if(setuuid==null || setuuid.equals("")){
		    	setuuid=UUIDUtil.uuid_Format();
		    	// commit writes the new id synchronously, before the request below is built.
		    	settings.edit().putString("IMSI_NUMBER", setuuid).commit();
		    }
			imsi=setuuid;
		}
		
		ImeiloginReq vo=new ImeiloginReq();
		vo.setAccount(username);
		vo.setPassword(password);
		vo.setImei(imsi);
		
		ReqService service=new ReqService(vo, HttpCmd.imeilogin.getValue(), this,null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {

			@Override
			public void onSuccessCallBack(List datas) {
				// Replies that arrive after the screen has started finishing are ignored.
				if(!WellcomActivity.this.isFinishing()){
					User.getInstance().setPassword(password);
					User.getInstance().setUsername(username);
					// The credentials are stored on User even for an empty reply. Session id, user
					// type and token are set only when a row came back, and schoolImg runs in both
					// cases.
					if(datas.size()>0){
						ImeiloginResp loginResp=(ImeiloginResp) datas.get(0);
						User.getInstance().setUserType(loginResp.getUsertype());
						User.getInstance().setSessionid(loginResp.getSessionid());
						RockApplication.getInstance().getAppDatas().setToken(loginResp.getToken());
					}
					schoolImg();
				}
			}
			
			@Override
			public void notXml200Callback(List datas, Context context, LoadingProgressBar loading, int xmlstatus) {
				super.notXml200Callback(datas, context, loading, xmlstatus);
				// After the default handling, status V404 shows a dialog whose button leads to
				// login. Any other non-200 XML status goes straight to the home screen.
				if(xmlstatus==XmlStatus.V404.getValue()){
						new AlertDialog.Builder(context).setMessage("系统检测到您的账号在不同设备上登录，为保证账号安全，请重新绑定当前手机！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IntentUtil.switchIntent(WellcomActivity.this, LoginActivity.class);
						}
					}).show();
				}else{
					IntentUtil.switchIntent(WellcomActivity.this, HomeActivity.class);
				}
			}
			
			@Override
			public void notHttp200Callback(Context context,
					LoadingProgressBar loading) {
				// A failed HTTP exchange sends the user to the login screen.
				IntentUtil.switchIntent(WellcomActivity.this, LoginActivity.class);
			}

			
		});   
		
	}
	
	public void schoolImg(){
		ShowschoolinfoReq vo=new ShowschoolinfoReq();
		ReqService service=new ReqService(vo, HttpCmd.showschoolinfo.getValue(),this,null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {

			@Override
			public void onSuccessCallBack(List datas) {
				if (!WellcomActivity.this.isFinishing()) {
					// Takes the first entry whose showable is 1 into the inherited resp. For
					// example, with showable values 0, 1, 1 the second entry wins, and the whole
					// list is still kept for initImg.
					for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
						ShowschoolinfoResp r = (ShowschoolinfoResp) iterator.next();
						if (r.getShowable() == 1) {
							resp = r;
							break;
						}
					}
					if (resp != null) {
						showschoolinfoResps = datas;
						initImg(); 
						} else {
							// When no entry is showable, the pictures are skipped and the home
							// screen opens.
							IntentUtil.switchIntent(WellcomActivity.this, HomeActivity.class);
						}
				}
			}
			
			@Override
			public void notXml200Callback(List datas, Context context,LoadingProgressBar loadingProgressBar, int xmlstatus) {
				// An XML error status is logged and sends the user to the login screen.
				KLog.v(xmlstatus + "");
				if(!WellcomActivity.this.isFinishing()){
					IntentUtil.switchIntent(WellcomActivity.this, LoginActivity.class);
				}
			}
		});
	}
	
	/**
	 *
	 * @see com.zentalix.rock.safepus.abs.SupserSchoolInfo#topLeftClickHandler()
	 */
	@Override
	public void topLeftClickHandler() {
		
	}

	/**
	 *
	 * @see com.zentalix.rock.safepus.abs.SupserSchoolInfo#topRightClickHandler()
	 */
	@Override
	public void topRightClickHandler() {
		
	}

	/**
	 *
	 * @see com.zentalix.rock.safepus.abs.SupserSchoolInfo#showPicInfo(int)
	 */
	@Override
	public void showPicInfo(int position) {
		
	}

	/**
	 *
	 * @see com.zentalix.rock.safepus.abs.SupserSchoolInfo#imgloaded()
	 */
	@Override
	public void imgloaded() {
		// If the pager received no pages, the welcome screen is replaced by home. Otherwise the
		// skip button appears.
		if(fliSchoolImg.getChildCount()<=0){
			IntentUtil.switchIntent(this, HomeActivity.class, true);
			finish();
		}else{
			imgDel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *
	 * @see com.zentalix.rock.safepus.abs.SupserSchoolInfo#onlastsliped()
	 */
	@Override
	public boolean onlastsliped() {
		// Reaching the last slide routes by login history the same way as the skip button, and
		// returns true.
		if (dbLoginedUserList.size() > 0) {
            IntentUtil.switchIntent(this, HomeActivity.class, true);
        } else {
            IntentUtil.switchIntent(this, LoginActivity.class, true);
        }
		return true;
	}

	@Override
	protected void onDestroy() {
		// Drops queued replies so handleMessage cannot run for a screen that is being destroyed.
		wellcomHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 *清除缓存
	 */
	private void clean() {
		ReqService.setCancel(false);
		getApp().getAppDatas().setNeedFresh(false);
	}
	
	
    private static class WellcomHandler extends MessageHandler {
    	/**
    	 * A weak reference lets a queued message outlive the activity without keeping it in
    	 * memory. A cleared reference makes the message a no-op.
    	 */
    	private WeakReference<WellcomActivity> weakReference;
		public WellcomHandler(WellcomActivity wellcomActivity) {
			weakReference=new WeakReference<WellcomActivity>(wellcomActivity);
		}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WellcomActivity wellcomActivity=weakReference.get();
            if(wellcomActivity!=null){
            	// Only HTTP 200 with XML 200 stores data. An XML error shows the network toast,
            	// and case 200 then falls into default, which only breaks.
            	switch (getHttpRespStatus()) {
            	case 200:
            		switch (getXmlRespStatus()) {
            		case 200:
            			if(getDatas().size()>=1){
            				GetbaseinfoResp baseinfo=(GetbaseinfoResp) getDatas().get(0);
            				// Old rows are deleted first so only the latest base info reply stays
            				// saved.
            				if(DataSupport.count(GetbaseinfoResp.class)>0){
        	    				DataSupport.deleteAll(GetbaseinfoResp.class);
        	    			}
            				baseinfo.save();
            				KLog.i(baseinfo.getMobileUrl());
            				// Publishes the returned mobile URL to the shared application data.
            				wellcomActivity.getApp().getAppDatas().setMobileUrl(baseinfo.getMobileUrl());
            			}
            			break; 
            		default:
            			wellcomActivity.showToolTipText("获取数据失败，请检查您的网络");
            			break;
            		}
            	default:
            		break;
            	}
            	// Only when both statuses are 0 does the flow stop with a toast. Any other result,
            	// even HTTP 200 with an XML error, continues to the login history below.
            	if (getXmlRespStatus() == 0 && getHttpRespStatus() == 0) {
            		wellcomActivity.showToolTipText("获取数据失败，请检查您的网络");
            	}else{
						// 获取历史登录用户（数据库）
	    		wellcomActivity.dbLoginedUserList = DBUtil.bopDB(wellcomActivity).query(
	    								"SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
	    		KLog.i(wellcomActivity.dbLoginedUserList.size());
	    		// With two history rows, the first row, the one with the latest lastTime, supplies
	    		// the account and password for auto-login.
	    		if(wellcomActivity.dbLoginedUserList.size()>=1){
	    			Map<String, Object> map= wellcomActivity.dbLoginedUserList.get(0);
	    			wellcomActivity.username=MapUtil.getString(map, "ACCOUNT");
	    			wellcomActivity.password=MapUtil.getString(map, "PASSWORD");
	    			wellcomActivity.loginWithImei();	
	    		}else{	    			
					wellcomActivity.schoolImg();
	    		}
        		
            	}
            }
        }
    }
    

}
