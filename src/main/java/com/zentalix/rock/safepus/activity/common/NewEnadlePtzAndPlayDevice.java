/*
 * Plays the live stream of one device passed in the launching intent and lets the user send camera
 * and display commands over that stream's RTSP connection. onCreate loads the cached media server
 * list, binds the views and the device, builds a DataSource with credentials and server addresses,
 * and starts playback through PlayerCtrl before the listeners are wired, because every control
 * handler reads rtspUrl and the player's socket. Each PTZ, zoom, channel or mode action builds a
 * fresh request from rtspUrl and sends it on the socket the player holds. A background timer stops
 * playback after about 310 seconds and shows a rest reminder; pausing, stopping, the back or home
 * key, or a player message 200 end the screen sooner.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.livepoly.player.LivepolyPlayer;
import com.livepoly.player.PlayerCtrl;
import com.livepoly.player.PlayerCtrl.DoCollBack;
import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;
import com.zentalix.zb.util.PhotoUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

public class NewEnadlePtzAndPlayDevice extends SuperTopTitleActivity {
	private RelativeLayout infoParent;
	private RelativeLayout ctrlParent;
	private TextView schoolname;
	private LivepolyPlayer cameraView;
	/**
	 * Device taken from the intent extra "resp" in initViews; it supplies the name, credentials,
	 * channel and stream URL used for playback.
	 */
	private DevicelistResp resp;
	private View ctrlUp;
	private View ctrlDown;
	private View ctrlRight;
	private View ctrlLeft;
	private View ctrlHorizontal;
	private View ctrlVertical; 
	private View ctrlZoomIn;
	private View ctrlZoomOut;
	private Spinner ctrlChannel;
	private Spinner ctrlModel;
	/**
	 * Set from the device URL in displayVideoByPlay; every control request is parsed from this
	 * value.
	 */
	private String rtspUrl ="";
	private List<MediaServerlistResp> mediaServerlistResps;

	/**
	 * Written by onDestroy and polled by the timer thread every 100 ms so the timer can end early
	 * without posting its message.
	 */
	private boolean stopTimeThread = false;
	PlayerCtrl playerCtrl; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before super.onCreate and setContentView, since
		// Android rejects window features once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_enableptz_playdevice_page);
		// Loaded before displayVideoByPlay, which turns this list into the player's RTSP server
		// addresses.
		mediaServerlistResps = CacheHelper.getInstance(this).getAllCache(MediaServerlistResp.class);
		// Must run before displayVideoByPlay, which needs resp and cameraView from it.
		initViews();
		super.initConfig(getString(R.string.video_top_title), true, "", false, "");
		displayVideoByPlay();
		// Registered after playback starts so the handlers find rtspUrl and playerCtrl already
		// set.
		regViewListener(); 
		
		//观看计时线程
		Thread auto = new Thread(new MyThread());
		auto.start();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * 切换控制栏的显示与隐藏
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only toggles the control bar; returning false means no options menu is shown.
		if (ctrlParent.getVisibility() == RelativeLayout.INVISIBLE) {
			ctrlParent.setVisibility(RelativeLayout.VISIBLE);
		} else {
			ctrlParent.setVisibility(RelativeLayout.INVISIBLE);
		}
		return false;
	}
 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		infoParent = (RelativeLayout) findViewById(R.id.infoParent);
		ctrlParent = (RelativeLayout) findViewById(R.id.ctrlParent);
		schoolname = (TextView) findViewById(R.id.schoolname);
		
		ctrlChannel = (Spinner) findViewById(R.id.ctrl_c);
		ctrlModel = (Spinner) findViewById(R.id.ctrl_m);
		ctrlChannel.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channelNames));
		ctrlModel.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelNames));
		 
		ctrlHorizontal = findViewById(R.id.ctrl_h);
		ctrlVertical = findViewById(R.id.ctrl_v);
		ctrlZoomIn = findViewById(R.id.ctrl_b); //变大
		ctrlZoomOut = findViewById(R.id.ctrl_s);//变小
		
		ctrlUp = findViewById(R.id.ctrl_u);
		ctrlDown = findViewById(R.id.ctrl_d);
		ctrlRight = findViewById(R.id.ctrl_r);
		ctrlLeft = findViewById(R.id.ctrl_l);

		
		// resp has to be present in the extras; resp.getName() is read right away for the header
		// text.
		Bundle bundle = getIntent().getExtras();
		resp = (DevicelistResp) bundle.getSerializable("resp");
		schoolname.setText(bundle.getString("groupname") + "  " + resp.getName());
		cameraView = (LivepolyPlayer) findViewById(R.id.cameraView);
		// progressDialog is inherited and is dismissed again in onPause.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在缓冲.请稍等...");
		progressDialog.setCancelable(false);
		 
	}

	// 通道列表
	String[] channelNames = { "通道选择", "01通道", "02通道", "03通道", "04通道", "05通道", "06通道", "07通道", "08通道", "09通道", "10通道" };
	// 模式列表
	String[] modelNames = { "模式选择", "单通道模式", "四通道A模式(1-4通道)", "四通道B模式(5-8通道)", "四通道C模式(9,1-3通道)", "画中画模式", "双画面模式", "1大5小6画面模式", "全部显示模式", "自动切换模式" };

	/**
	 * 注册控件事件
	 */
	private void regViewListener() {
		OnItemSelectedListener channelListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The prompt entry at position 0 sends nothing, so the spinner's initial selection
				// does not trigger a command.
				if (position != 0) {
					RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
					// The list position is passed as the channel number, so picking "03通道" sends
					// channel 3.
					ControlUtil.changeChannel(position, rtspReq, getRtspSocket(rtspReq));
				}
			} 
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
		
			}
		};
		ctrlChannel.setOnItemSelectedListener(channelListener);
		OnItemSelectedListener modelListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String code = "";
				if (position != 0) {
					// Position 3, for example, yields "mqdb"; any position outside 1 to 9 leaves
					// code empty and no command is sent.
					switch (position) {
					case 1:
						code = "msch";
						break;
					case 2:
						code = "mqda";
						break;
					case 3:
						code = "mqdb";
						break;
					case 4:
						code = "mqdc";
						break;
					case 5:
						code = "mpip";
						break;
					case 6:
						code = "mspt";
						break;
					case 7:
						code = "msix";
						break;
					case 8:
						code = "mall";
						break;
					case 9:
						code = "maut";
						break;
					}

					if (!code.equals("")) {
						RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
						ControlUtil.changeModel(code, rtspReq, getRtspSocket(rtspReq));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		ctrlModel.setOnItemSelectedListener(modelListener);
		 
		OnClickListener horizontalClick = new OnClickListener() {
			public void onClick(View v) {
				// Both orientation buttons go through switchScreen, which also sets which info
				// panels are shown.
				switchScreen("h");
			}
		};
		ctrlHorizontal.setOnClickListener(horizontalClick);
		OnClickListener verticalClick = new OnClickListener() {
			public void onClick(View v) {
				switchScreen("v");
			}
		};
		ctrlVertical.setOnClickListener(verticalClick);

		OnClickListener zoomInClick = new OnClickListener() {
			public void onClick(View v) {
				RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				ControlUtil.zoomIn(rtspReq, getRtspSocket(rtspReq));
			}
		};
		ctrlZoomIn.setOnClickListener(zoomInClick);
		OnClickListener zoomOutClick = new OnClickListener() {
			public void onClick(View v) {
				RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				ControlUtil.zoomOut(rtspReq, getRtspSocket(rtspReq));
			}
		};
		ctrlZoomOut.setOnClickListener(zoomOutClick);

		OnClickListener upClick = new OnClickListener() {
			public void onClick(View v) {
				RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				// Each direction button differs only in the command set on a new request before
				// ptzCtrl sends it.
				rtspReq.setNdispCmd("uppr");
				ControlUtil.ptzCtrl(rtspReq, getRtspSocket(rtspReq));
			}
		};
		ctrlUp.setOnClickListener(upClick);

		OnClickListener downClick = new OnClickListener() {
			public void onClick(View v) {
				RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				rtspReq.setNdispCmd("dnpr");
				ControlUtil.ptzCtrl(rtspReq, getRtspSocket(rtspReq));
			}
		};
		ctrlDown.setOnClickListener(downClick);

		OnClickListener leftClick = new OnClickListener() {
			public void onClick(View v) {
				RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				rtspReq.setNdispCmd("ltpr");
				ControlUtil.ptzCtrl(rtspReq, getRtspSocket(rtspReq));
			}
		};
		ctrlLeft.setOnClickListener(leftClick);

		OnClickListener rightClick = new OnClickListener() {
			public void onClick(View v) {
				RtspReq4Ndisp rtspReq = ControlUtil.getRtspReq4Ndisp(rtspUrl);
				rtspReq.setNdispCmd("rtpr");
				ControlUtil.ptzCtrl(rtspReq, getRtspSocket(rtspReq));
			}
		};
		ctrlRight.setOnClickListener(rightClick);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the window becomes fullscreen; any other orientation clears the flag so the
		// status bar returns.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 改变屏幕的尺寸
	 * @param ico 标示 h横 V竖
	 */
	private void switchScreen(String ico) {
		// Matching ignores case, and any value other than "h" selects portrait.
		if (ico.equalsIgnoreCase("h")) {// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ctrlParent.setVisibility(RelativeLayout.VISIBLE);
			// Landscape hides the name and info panels but keeps the control bar visible.
			schoolname.setVisibility(RelativeLayout.GONE);
			infoParent.setVisibility(RelativeLayout.GONE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ctrlParent.setVisibility(RelativeLayout.VISIBLE);
			infoParent.setVisibility(RelativeLayout.VISIBLE);
			schoolname.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * 停止播放并退出
	 */
	@Override
	public void topLeftClickHandler() {
		try {
		 	// Errors from stopping are swallowed so that finish always runs.
		 	playerCtrl.stopVideo();
		} catch (Exception ex) {
		}
		finish();
	}

 

	@Override
	public void topRightClickHandler() {

	}

	/**
	 * 播放视频
	 */
	private void displayVideoByPlay() {
		DataSource ds = new DataSource();
		// The device type decides which credentials the player uses, set in three passes.
		ds.setCpuType(resp.getType());
		ds.setConntype(resp.getConntype());
		if (ds.getCpuType().equals("")) {
			ds.setUsername(resp.getDeviceid());
			ds.setPassword("<DEVICE_PASSWORD>");
		} else {
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}

		// This pass sets the credentials again: the two listed types get the device id and a fixed
		// password, and every other type gets the device's own username and password.
		if (ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR")) {
			ds.setUsername(resp.getDeviceid());
			ds.setPassword("<DEVICE_PASSWORD>");
		} else {
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}
		// Fallback when no username is left: for example type "HXWS" with an empty device username
		// ends with "user"/"user", and a type not listed here keeps the empty username.
		if (ds.getUsername() == null || ds.getUsername().equals("")) {
			if (ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR")) {
				ds.setUsername(resp.getDeviceid());
				ds.setPassword("<DEVICE_PASSWORD>");
			} else if (ds.getCpuType().equalsIgnoreCase("HXWS")) {
				ds.setUsername("user");
				ds.setPassword("user");
			} else if (ds.getCpuType().equalsIgnoreCase("FUHO")) {
				ds.setUsername("root");
				ds.setPassword("root");
			} else if (ds.getCpuType().equalsIgnoreCase("FUHODVR")) {
				ds.setUsername("root");
				ds.setPassword("root");
			}
		}
		ds.setCh(resp.getCh());
		rtspUrl = resp.getUrl();
		ds.setRtspUrl(rtspUrl);
		ds.setTutk_uid(resp.getTutk_uid());
		
		
		try {
			// Duplicates are removed first, so the address array has one slot per distinct server
			// and index i fills each slot in order.
			Vector<MediaServerlistResp> serList = MediaServerUtil.removeDuplicate(mediaServerlistResps);
			if(serList != null && serList.size() >0 ){
				InetSocketAddress rtspServers[] = new InetSocketAddress[serList.size()];
				int i = 0;
				for(MediaServerlistResp mediaServerlistResp : serList){
					String ip = mediaServerlistResp.getIpaddress();
					int port = mediaServerlistResp.getPort();
					rtspServers[i] = new InetSocketAddress(ip, port);
					i++;
				}
				LogUtil.info("set rtsp servers");
				ds.setRtspServers(rtspServers);
			}
		}catch (Exception ex){

		}

		// Device ids shorter than 12 characters also get the logged-in user's credentials as
		// second-level auth; a 10-character id gets them, a 12-character id does not.
		if (resp.getDeviceid().length() < 12) {
			ds.setAuth2_username(User.getInstance().getUsername());
			ds.setAuth2_password(User.getInstance().getPassword());
		}
		// Streams over TCP unless the saved setting says otherwise.
		boolean overTcp=settings.getBoolean("RTP_OVER_TCP",true);
		ds.setStreamUsingTCP(overTcp);
		playerCtrl = new PlayerCtrl(cameraView,new CallBack(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The player posts code 200 to end the screen.
				if(msg.what==200){
					NewEnadlePtzAndPlayDevice.this.finish();
				}
			}
		});
		playerCtrl.initsVedioLoadProgress(true);
		playerCtrl.startPlay(ds,null);
		playerCtrl.setCameraTimes(1);
		playerCtrl.setDoCollBack(new DoCollBack() {
			@Override
			public void getBitmap() {
				// Snapshots are saved only when external storage is mounted, under the app's
				// package folder and named after the device; otherwise a tooltip reports the card
				// as unavailable.
				if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					String packname = "";
					try {  
					  PackageInfo info= NewEnadlePtzAndPlayDevice.this.getPackageManager().getPackageInfo(NewEnadlePtzAndPlayDevice.this.getPackageName(), 0);
					  packname=info.packageName;
					 } catch (NameNotFoundException e) {
						e.printStackTrace();
					 }
					Bitmap bitmap = cameraView.getMBitmap();
					PhotoUtil.savebitmap(NewEnadlePtzAndPlayDevice.this,bitmap,"/android/data/"+packname+"/spicture", resp.getName());
				}else{
					showToolTipText("SD卡不可用！");
				}
			}
		});
	}

	/**
	 * Returns the player's open RTSP socket, or null if asking the player throws; the request
	 * argument does not affect the result.
	 */
	public Socket getRtspSocket(RtspReq4Ndisp rtspReq) {
		Socket rtspSocket = null;
		try {
			rtspSocket = playerCtrl.getRtspSocket();
		} catch (Exception ex) {
		} 
		return rtspSocket;
	}
	
	// onPause()的时候结束视频播放并finish()
	@Override
	protected void onPause() { 
		super.onPause();
		try {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// Playback is stopped and the screen finished on every pause, so a paused session is never
		// resumed.
		playerCtrl.stopVideo();
		LogUtil.info(getClass(),"onPause");
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Lets the timer thread exit within one 100 ms sleep, and clearing the queue drops any
		// pending reminder so no dialog opens after destroy.
		stopTimeThread = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home finish the screen and are still passed on to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private MyHandler<NewEnadlePtzAndPlayDevice> handler = new MyHandler<NewEnadlePtzAndPlayDevice>(this) {
		public void myHandleMessage(final NewEnadlePtzAndPlayDevice activity, Message msg) {
			switch (msg.what) {
			// Message 1 comes only from the timer thread; playback stops at once and the screen
			// closes when the user confirms the dialog.
			case 1:
				playerCtrl.stopVideo();
				AlertDialog.Builder builder = new AlertDialog.Builder(NewEnadlePtzAndPlayDevice.this);
				builder.setMessage("请注意用眼疲劳，稍后再看！");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						NewEnadlePtzAndPlayDevice.this.finish();
					}
				});
				builder.create().show();
				break;
			}
		};
	};
	
	public class MyThread implements Runnable {
		@Override
		public void run() {
			synchronized (this) { // 观看约5分钟后，自动退出直播界面
				LogUtil.info(NewEnadlePtzAndPlayDevice.class,"timing");
				// 310100 ms split into 100 ms sleeps gives 3101 steps, about 310 seconds of
				// viewing before the reminder.
				int excessiveTime=310100;
				int step =1;
				int stayTime = 100;
				int number = excessiveTime / stayTime;
				try {
					while (step<=number) {
						if(stopTimeThread){
							// Pushing step past number ends the loop on its next check, and the
							// flag then suppresses the message.
							step=number+1;
							continue;
						}
						Thread.sleep(stayTime);
						step++;
					}
					if(!stopTimeThread){
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {

				}
			}
		}
	}
}
