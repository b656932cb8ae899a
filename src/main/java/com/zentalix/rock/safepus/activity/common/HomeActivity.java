/*
 * Runs the home screen, which has an advert carousel at the top and a six-tile grid of feature
 * shortcuts below it. In onCreate, network requests are queued through HttpServices or run on
 * plain threads, and their replies come back to the main thread through handlers. The user-info
 * reply fills the title and a Bundle that the tile clicks forward, and the notice-count reply
 * rebuilds the grid with a badge on tile 2. The advert reply builds the pager, whose thread and
 * page listener share the AtomicInteger page counter. onDestroy sets the destroyed flag and clears
 * every handler's queue.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zentalix.rock.commonlibrary.R;
import com.zentalix.rock.safepus.abs.MyHandler;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.business.ShowSchoolActivity;
import com.zentalix.rock.safepus.adapter.HomeAdvAdapter;
import com.zentalix.rock.safepus.adapter.HomeGridAdapter;
import com.zentalix.rock.safepus.adapter.bean.AdvBean;
import com.zentalix.rock.safepus.adapter.bean.HomeGridBean;
import com.zentalix.rock.safepus.utils.HttpUtils;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.http.vo.MyschoolgroupReq;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.QueryaffichecountReq;
import com.zentalix.zb.http.vo.QueryaffichecountResp;
import com.zentalix.zb.http.vo.SchoolaccountauthorityReq;
import com.zentalix.zb.http.vo.SchoolaccountauthorityResp;
import com.zentalix.zb.util.ActivityUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.socks.library.KLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用入口图标界面
 * */
public class HomeActivity extends SuperTopTitleActivity {

	/** 网络图片地址列表 **/
	private List<AdvBean> advBeans;
	/** 滑动图片 **/
	private ViewPager advPager;
	/** 功能图标网格 **/
	private GridView gridBody;
	/** 指示圆点的项 **/
	ImageView imageView = null;
	/** 指示图片小蓝点 **/
	ImageView[] imageViews = null;

	/** 是否继续轮播标志（主线程写、轮播线程读） **/
	volatile boolean isContinue = true;
	/** 界面已销毁（含旋转重建），轮播线程据此退出 **/
	private volatile boolean destroyed = false;
	/** 图标 **/
	private int[] image;
	/** 图标名称 **/
	private String[] title;
	/** 第一个适配列表 **/
	private List<HomeGridBean> homeGridBeans;
	/**
	 * Built by initView from homeGridBeans; initView replaces both the list and the adapter each
	 * time it runs.
	 */
	private HomeGridAdapter homeGridAdapter;
	/** 滑动的实现，由它进行处理 **/
	private ViewHandler viewHandler;
	/**
	 * Shared by the carousel thread, which sends and increments it, and the page listener on the
	 * main thread, which overwrites it with the selected page, so it needs to be atomic.
	 */
	private AtomicInteger page = new AtomicInteger(0);
	/**
	 * Receives the notice-count replies queued by checkLatestNotice, both from onCreate and from
	 * every onResume.
	 */
	private HomeMessageHandler homeMessageHandler;

	// 传参
	private Bundle bundle;
	// 最新公告数
	private int noticeAccount = 0;

	/**
	 * When true, the notices tile is reset to a count of 0 instead of noticeAccount after each
	 * notice-count reply.
	 */
	Boolean isReStart = false;

	/**
	 * 用户类型名称
	 */
	private String[] user_types = { "0:学校管理员", "1:年级管理员 ", "2:班主任 ", "3:家长" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zentalix.rock.hnunsapu.activity.R.layout.a_main_home_m);
		// The greeting depends on the hour at creation time, and it is replaced later when the
		// user-info reply rewrites text_top_title.
		super.initConfig(getGreeting(), true, "", false, "");

		viewHandler = new ViewHandler(this);
		// Both handlers must exist before the first request below, because checkLatestNotice
		// attaches homeMessageHandler to its task.
		homeMessageHandler = new HomeMessageHandler(this);

		// 检查最新公告
		checkLatestNotice();
		// The advert fetch runs on a background thread, so the carousel appears only after its
		// reply reaches advHandler, which may be after the steps below.
		getAdvFromJson();
		// initView must come before initListener, because it assigns gridBody.
		initView();
		initListener();

		// The role flags it stores on User are read later by HomeMessageHandler, as in
		// getRolenotify compared with "0".
		schoolauthority();// 获取学校账号权限

		reqUserInfo();
		checkSoftVersion();
	}

	@Override
	protected void onResume() {
		// A fresh count is requested on every return to this screen, so the badge can change after
		// the user has viewed the notices.
		super.onResume();
		// 检查最新公告
		checkLatestNotice();
	}

	private void initView() {
		top_left.setBackgroundResource(com.zentalix.rock.hnunsapu.activity.R.drawable.more_t);

		gridBody = (GridView) findViewById(com.zentalix.rock.hnunsapu.activity.R.id.grid_body);
		// image and title are parallel arrays, so index i of each describes the same tile, and the
		// grid positions 0 to 5 in initListener follow this order.
		image = new int[] { com.zentalix.rock.hnunsapu.activity.R.drawable.video,
				com.zentalix.rock.hnunsapu.activity.R.drawable.kqdk,
				com.zentalix.rock.hnunsapu.activity.R.drawable.ggl,
				com.zentalix.rock.hnunsapu.activity.R.drawable.dx,
				com.zentalix.rock.hnunsapu.activity.R.drawable.xyfc,
				com.zentalix.rock.hnunsapu.activity.R.drawable.txl };
		title = new String[] { getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.video_see),
				getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.kqdk),
				getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.ggl),
				getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.dx),
				getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.xyfc),
				getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.txl) };

		// 第一个适配列表
		homeGridBeans = new ArrayList<HomeGridBean>();
		for (int i = 0; i < title.length; i++) {
			HomeGridBean homeGridBean = new HomeGridBean();
			homeGridBean.setImage(image[i]);
			homeGridBean.setTitle(title[i]);
			homeGridBean.setNum(0);
			// Only tile 2, the notices tile, shows a badge, using noticeAccount as set by the
			// latest notice-count reply.
			if (i == 2) {
				homeGridBean.setNum(noticeAccount);
			}
			homeGridBeans.add(homeGridBean);
		}
		homeGridAdapter = new HomeGridAdapter(this, homeGridBeans);
		gridBody.setAdapter(homeGridAdapter);
	}

	private void initListener() {
		gridBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// User type 4 is refused on every tile, and each refusal shows the same tooltip
				// instead of opening a screen.
				switch (position) {
				case 0:// 视频
					// bundle is set only by userInfoHandler, so before that reply arrives, a tap
					// on tile 0 falls through to the attendance case.
					if (bundle != null) {
						IntentUtil.switchIntent(HomeActivity.this,
								DevicedShow.class, bundle);
						break;
					}
					// 未加载到学校数据时继续执行考勤打卡的处理
				case 1:// 考勤打卡
					if (User.getInstance().getUserType() != 4) {
						IntentUtil.switchIntent(HomeActivity.this,
								QuerycardList.class);
					} else {
						// 无权限使用
						showToolTipText("此模块无权限使用！");
					}
					break;
				case 2:// 通知
					if (bundle != null) {
						if (User.getInstance().getUserType() != 4) {
							IntentUtil.switchIntent(HomeActivity.this,
									QuerynoticeList.class, bundle);
						} else {
							// 无权限使用
							showToolTipText("此模块无权限使用！");
						}
					} else {
						if (User.getInstance().getUserType() != 4) {
							// An empty Bundle is created here and kept in the field, so later taps
							// also go through the bundle != null branch, until userInfoHandler
							// replaces it.
							bundle = new Bundle();
							IntentUtil.switchIntent(HomeActivity.this,
									QuerynoticeList.class, bundle);
						} else {
							// 无权限使用
							showToolTipText("此模块无权限使用！");
						}
					}
					break;
				case 3:// 短信
					if (User.getInstance().getUserType() != 4) {
						// Parent accounts see their SMS records, while all other permitted types
						// open the send screen.
						if (User.getInstance().getUserType() != User.PARENT_ACCOUNT) {
							IntentUtil.switchIntent(HomeActivity.this,
									SendSms.class);
						} else {
							IntentUtil.switchIntent(HomeActivity.this,
									SMSRecord.class);
						}
					} else {
						// 无权限使用
						showToolTipText("此模块无权限使用！");
					}
					break;
				case 4:// 校园风采
					if (User.getInstance().getUserType() != 4) {
						IntentUtil.switchIntent(HomeActivity.this,
								ShowSchoolActivity.class);
					} else {
						// 无权限使用
						showToolTipText("此模块无权限使用！");
					}
					break;
				case 5:// 通讯录
					if (User.getInstance().getUserType() != 4) {
						IntentUtil.switchIntent(HomeActivity.this,
								AdressBookPage.class);
					} else {
						// 无权限使用
						showToolTipText("此模块无权限使用！");
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// The back key is always consumed, including ACTION_UP, so the default back handling never
		// finishes this activity by itself.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down of a press opens the dialog, so holding the key, which
			// repeats with getRepeatCount above 0, does not stack dialogs.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming closes every activity tracked by ActivityUtil, not only this
						// one.
						ActivityUtil.finishAll();
					}
				};
				showConfirmDialog("退出", "你确定要退出程序吗?", listener);

			}
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/*
	 * 显示确认对话框
	 */
	@Override
	public void showConfirmDialog(String title, String msg,
			DialogInterface.OnClickListener listener) {
		try {
			// The negative button has no listener, so "取消" only dismisses the dialog, and any
			// exception from building or showing it is printed and swallowed.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(title).setMessage(msg)
					.setPositiveButton("确定", listener)
					.setNegativeButton("取消", null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 设置adv方法 **/
	private void setAdv() {

		// Called only from advHandler, and only when advBeans is non-empty, which keeps the later
		// modulo and division by advBeans.size() away from zero.
		advPager = (ViewPager) findViewById(com.zentalix.rock.hnunsapu.activity.R.id.adv_pager);
		LinearLayout linearLayout = (LinearLayout) findViewById(com.zentalix.rock.hnunsapu.activity.R.id.view_roup);
		advPager.setAdapter(new HomeAdvAdapter(advBeans, this));
		// 已显示过的ViewPager在setAdapter时即建好第0、1页，跳到中间页时要逐页算到它们；再设一次清掉
		advPager.setAdapter(advPager.getAdapter());
		// There is one indicator dot per advert, and the page listener maps each pager position
		// onto this array with a modulo.
		imageViews = new ImageView[advBeans.size()];
		advPager.setOnPageChangeListener(new GuidePageChangeListener());

		// The finger being down or moving pauses the carousel thread, and any other action resumes
		// it. Returning false lets the pager still handle the swipe itself.
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		// 动态添加ImageView到LinearLayout(翻页圆点)
		for (int i = 0; i < advBeans.size(); i++) {
			imageView = new ImageView(this);
			// The size is 20 by 20 in pixels, as passed straight to LayoutParams.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			imageView.setPadding(5, 5, 5, 5);// 圆点之间的间距
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(com.zentalix.rock.hnunsapu.activity.R.drawable.bullet_in);
			} else {
				imageViews[i].setBackgroundResource(com.zentalix.rock.hnunsapu.activity.R.drawable.bullet_other);
			}
			KLog.i(i);
			linearLayout.addView(imageViews[i]);
		}
		// 解决一开始就向左滑动ViewPager失效的问题
		int mid = Integer.MAX_VALUE / 2;
		// A position near Integer.MAX_VALUE/2 leaves room to scroll in both directions. With 3
		// adverts, mid is 1073741823 and mid/3 is 357913941, so the item becomes 715827882, which
		// is 0 mod 3, the first dot.
		advPager.setCurrentItem(mid);
		advPager.setCurrentItem(mid - mid / advBeans.size());
		// 开启轮询
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 界面结束或销毁（如旋转重建）即停止：否则onDestroy清掉的消息之后仍在发送，页码会一次跳过几页，
				// 线程也一直持有旧界面
				while (!isFinishing() && !destroyed) {
					// While paused by touch, the loop keeps spinning without sending or sleeping,
					// until isContinue turns true or the activity ends.
					if (isContinue) {
						// msg.what carries the page index for ViewHandler. pauseThenAdvance then
						// sleeps 3 seconds and advances the counter, after the page listener
						// has set it to the page shown.
						viewHandler.sendEmptyMessage(page.get());
						// For one cycle with page at p, the thread sends p, waits 3 seconds and
						// sets page to p+1. If the user swipes to q during the wait, the listener
						// sets page to q and the increment then gives q+1.
						pauseThenAdvance();
					}
				}
			}
		}).start();
	}

	/*
	 * 监听ViewPager滑动
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// This keeps the counter in step with manual swipes, so the next automatic step
			// continues from the page the user chose.
			page.getAndSet(position);
			// For example, with 3 dots, position 715827884 gives 715827884 % 3 = 2, so the third
			// dot is highlighted and the others are reset.
			position = position % imageViews.length;// 页码对应的圆点
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(com.zentalix.rock.hnunsapu.activity.R.drawable.bullet_in);
				if (position != i) {
					imageViews[i].setBackgroundResource(com.zentalix.rock.hnunsapu.activity.R.drawable.bullet_other);
				}
			}
		}

	}

	private void pauseThenAdvance() {
		try {
			// An interrupt just cuts the wait short, and the counter still advances.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		page.incrementAndGet();
	}

	/** 消息处理者 **/
	private static class ViewHandler extends Handler {

		private int currentItem = 0;

		protected ViewHandler(HomeActivity activity) {
			// The weak reference lets a destroyed activity be collected even if messages for it
			// are still queued.
			weakReference = new WeakReference<HomeActivity>(activity);
		}

		private WeakReference<HomeActivity> weakReference;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HomeActivity activity = weakReference.get();
			if (activity != null) {
				// msg.what is the absolute pager position, so the pager animates one page forward
				// from the current one, unless the user has swiped in the meantime.
				activity.advPager.setCurrentItem(msg.what);
			}
		}
	}

	// 我的学校查询班级详情
	private MyMessageHandler<HomeActivity> userInfoHandler = new MyMessageHandler<HomeActivity>(
			this) {
		@Override
		protected void myHandleMessage(HomeActivity t, Message msg) {

			// Replies are checked first for HTTP status and then for the XML status inside the
			// body, and a failure at either level goes to the base-class handler for that level.
			int httpStatus = getHttpRespStatus();
			switch (httpStatus) {
			case 200:
				/*
				 * 服务端回复xml
				 */
				int xmlStatus = getXmlRespStatus();
				switch (xmlStatus) {
				case 200:

					List<?> resps = getDatas();

					// An empty reply shows a tooltip and leaves bundle and the title as they were.
					if (resps == null || resps.isEmpty()) {
						showToolTipText("没有加载到用户数据.");
						return;
					}

					if (getDatas() != null && !getDatas().isEmpty()) {
						MyschoolgroupResp resp = (MyschoolgroupResp) getDatas().get(0);

						MyschoolgroupResp.Userinfo userinfo = resp.getUserinfo();

						if (resp != null) {
							// 保存学校组织结构用于跳转传参
							bundle = new Bundle();
							// This key is what the screens opened from tiles 0 and 2 receive, as
							// the school organisation structure.
							bundle.putSerializable("myschoolgroupResp", resp);// 学校组织结构
						}

						// The title becomes the user name, the type name from user_types and the
						// greeting. For user_type 2, getText returns "班主任 ", giving name + "班主任 ,"
						// + greeting.
						text_top_title.setText(userinfo.getUsername()
								+ getText(userinfo.getUser_type() + "",
										user_types) + "," + getGreeting());
					}
					break;
				default:
					handleXmlNot200(xmlStatus);
					break;
				}

				break;

			default:
				handleHttpNot200(httpStatus);
				break;
			}
		}

	};

	/** 消息处理者的子类**/
	private static class HomeMessageHandler<T> extends MyMessageHandler {
		public HomeMessageHandler(Object homeActivity) {
			super(homeActivity);
		}

		@Override
		protected void myHandleMessage(Object o, Message msg) {
			// Constructed with the activity in onCreate, so the object passed in is always this
			// HomeActivity.
			HomeActivity homeActivity = (HomeActivity) o;
			int httpStatus = getHttpRespStatus();
			switch (httpStatus) {
			case 200:
				/*
				 * 服务端回复xml
				 */
				int xmlStatus = getXmlRespStatus();
				switch (xmlStatus) {
				case 200:
					// 列表显示
					List<QueryaffichecountResp> resps = getDatas();
					if (resps.size() > 0) {
						// checkNoticeTime is the same preference that checkLatestNotice reads to
						// pick the start of the query window.
						String data = homeActivity.getSharedPreferences(
								"SETTINGInfos", MODE_PRIVATE).getString("checkNoticeTime",
								"");
						// For example, a count of 5 with a saved check time shows 4, and it shows
						// 0 whenever rolenotify is "0", whatever the count.
						homeActivity.noticeAccount = resps.get(0).getCount();
						// 已记录过查看公告的时间时，公告数减一
						if (!data.equals("")) {
							homeActivity.noticeAccount = homeActivity.noticeAccount - 1;
						}
						
						if (User.getInstance().getRolenotify().equals("0")) {//没有查看最新公告的权利
							homeActivity.noticeAccount = 0;
						}
						// Calling initView again creates a new list and adapter, so the badge set
						// just above is picked up by the fresh grid.
						homeActivity.initView();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

			// This runs for every reply, failures included, and tile 2 is rebuilt from the current
			// noticeAccount, which keeps its previous value after a failed request.
			if (!homeActivity.isReStart) {// 显示最新公告数
				HomeGridBean homeGridBean = new HomeGridBean();
				homeGridBean.setTitle(homeActivity.getResources().getString(
						com.zentalix.rock.hnunsapu.activity.R.string.ggl));
				homeGridBean.setImage(com.zentalix.rock.hnunsapu.activity.R.drawable.ggl);
				homeGridBean.setNum(homeActivity.noticeAccount);
				homeActivity.homeGridBeans.set(2, homeGridBean);
			} else {// 不显示最新公告数
				HomeGridBean homeGridBean = new HomeGridBean();
				homeGridBean.setTitle(homeActivity.getResources().getString(
						com.zentalix.rock.hnunsapu.activity.R.string.ggl));
				homeGridBean.setImage(com.zentalix.rock.hnunsapu.activity.R.drawable.ggl);
				homeGridBean.setNum(0);
				homeActivity.homeGridBeans.set(2, homeGridBean);
			}
		}
	}

	private void reqUserInfo() {
		// The request carries the token and mobile URL from the application data, and the reply is
		// the user's school group and user info.
		Task task = new Task();
		task.setCmd(HttpCmd.myschoolgroup.getValue());
		MyschoolgroupReq vo = new MyschoolgroupReq();
		vo.setToken(getApp().getAppDatas().getToken());
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		// The reply is delivered to userInfoHandler through the HttpServices task queue.
		task.setHandler(userInfoHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * 获取学校账号的视频、通知查看及通知发布权限
	 */
	public void schoolauthority() {
		// This call is synchronous via HttpUtils.getXml, so it runs on its own thread, and its
		// result lands only in the User singleton, with no handler involved.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SchoolaccountauthorityReq vo = new SchoolaccountauthorityReq();
				vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
				vo.setToken(getApp().getAppDatas().getToken());
				List<SchoolaccountauthorityResp> resps = HttpUtils
						.getXml(getApp().getAppDatas().getMobileUrl(),
								vo.getReqXml());

				if (resps != null && resps.size() > 0) {
					SchoolaccountauthorityResp resp = resps.get(0);
					// Only a response whose XML status is 200 updates the flags, and otherwise the
					// values already on User stay in place.
					if (resp.getStatus() == XmlStatus.V200.getValue()) {
						User.getInstance().setRolevideo(resp.getRole_video());
						// The read-notify role is stored as a string, since HomeMessageHandler
						// compares it with "0".
						User.getInstance().setRolenotify(
								resp.getRole_read_notify() + "");
						User.getInstance().setRolePublishNotify(
								resp.getRole_publish_notify());
					}
				}
			}
		}).start();
	}

	// 检查最新公告
	public void checkLatestNotice() {
		Task task = new Task();
		task.setCmd(HttpCmd.queryaffichecount.getValue());
		QueryaffichecountReq vo = new QueryaffichecountReq();
		vo.setToken(RockApplication.getInstance().getAppDatas().getToken());
		vo.setAccessUrl(RockApplication.getInstance().getAppDatas()
				.getMobileUrl());

		// An empty string means the user has never recorded a notice check.
		String date = getSharedPreferences("SETTINGInfos", MODE_PRIVATE).getString(
				"checkNoticeTime", "");

		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, day);
		// With no saved time, the window starts 100 days back. Calendar normalises an out-of-range
		// day, so day 5 minus 100 gives day -95, which rolls back into earlier months.
		if (date.equals("")) {
			// 设置之前100天
			cal.set(Calendar.DAY_OF_MONTH, day - 100);
			vo.setStartTime(cal.getTime());
		} else {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				// The saved value must match the pattern yyyy-MM-dd HH:mm:ss.
				d = formatter.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 从上次查看公告的时间开始
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			vo.setStartTime(calendar.getTime());
		}
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(homeMessageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	private void checkSoftVersion() {
		GetversionReq vo = new GetversionReq();
		vo.setToken(RockApplication.getInstance().getAppDatas().getToken());
		vo.setAccessUrl(RockApplication.getInstance().getAppDatas()
				.getMobileUrl());
		vo.setClienttype("ANDROID");
		// The software name is the app label followed by the fixed suffix, and the same string is
		// logged on the next line.
		vo.setSoftname(getString(RockApplication.getInstance()
				.getApplicationInfo().labelRes)
				+ "安卓客户端普通版");
		LogUtil.info(getString(RockApplication.getInstance()
				.getApplicationInfo().labelRes)
				+ "安卓客户端普通版");
		// The request object goes to PhoneUtil.checkSoftversion together with this activity.
		PhoneUtil.checkSoftversion(this, vo);
	}

	/** 处理字符 **/
	private String getText(String value, String[] content) {
		for (String c : content) {
			// Entries have the form code:name, so the value "3" matches "3:家长" and gives "家长".
			if (c.startsWith(value + ":")) {
				value = c.split(":")[1];
				break;
			}
		}
		// If no entry matches, the input comes back unchanged, so user_type 4 gives "4".
		return value;
	}

	/** 根据当前时间获取问候语 **/
	private String getGreeting() {
		// 判断时间段
		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// HH yields 00 to 23, so the final branch covers 18 to 23 and every hour gets a greeting.
		// Hours 0–7 get small_hours, 8–11 morning, 12–13 noon and 14–17 afternoon.
		String str = formatter.format(curDate);
		if (Integer.parseInt(str) <= 7) {
			str = getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.small_hours);
		} else if (Integer.parseInt(str) <= 11) {
			str = getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.good_morning);
		} else if (Integer.parseInt(str) <= 13) {
			str = getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.good_noon);
		} else if (Integer.parseInt(str) <= 17) {
			str = getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.good_afternoon);
		} else if (Integer.parseInt(str) <= 24) {
			str = getResources().getString(com.zentalix.rock.hnunsapu.activity.R.string.good_evening);
		}
		return str;
	}

	@Override
	public void topLeftClickHandler() {
		// The top-left button, given the more_t background in initView, opens the more page.
		IntentUtil.switchIntent(this, MorePage.class);
	}

	@Override
	public void topRightClickHandler() {
	}

	/** 获取网络图片 **/
	public void getAdvFromJson() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The URL comes from a string resource, and a null result means a non-200
					// status, in which case nothing is posted.
					String con = getWebContent(getString(com.zentalix.rock.hnunsapu.activity.R.string.adv_json_url));
					KLog.i(con);
					if (con != null) {
						// what = 200 is the only case advHandler acts on, and the message carries
						// the raw JSON text.
						advHandler.obtainMessage(200, con).sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The JSON has the shape {appName: [{url, link, title}, ...]}, keyed by the app_name string
	 * from the common library's resources.
	 */
	private MyHandler<HomeActivity> advHandler = new MyHandler<HomeActivity>(
			this) {

		@Override
		protected void myHandleMessage(HomeActivity t, Message msg) {

			switch (msg.what) {
			case 200:
				String con = msg.obj.toString();
				try {
					KLog.i(con);
					JSONObject jsonObject = new JSONObject(con);
					/*
					 * 根据资源文件字段获取对象数组
					 */
					JSONArray jsonArray = jsonObject.getJSONArray(HomeActivity.this.getResources().getString(R.string.app_name));
					/*
					 * 扫描每个对象
					 */
					advBeans = new ArrayList<AdvBean>();
					// Any JSONException on a field aborts the whole parse, so a single bad entry
					// means no carousel.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonOb = null;
						try {
							jsonOb = jsonArray.getJSONObject(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AdvBean advBean = new AdvBean();

						advBean.setUrl(jsonOb.getString("url"));
						advBean.setLink(jsonOb.getString("link"));
						advBean.setTitle(jsonOb.getString("title"));

						advBeans.add(advBean);
					}
					// get advs here; an empty list shows no carousel
					if (!advBeans.isEmpty()) {
						// With no entries, setAdv is skipped, so no pager adapter, dots or
						// carousel thread are set up.
						setAdv();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 获取网页内容
	 */
	public String getWebContent(String url) throws IOException {
		HttpGet request = new HttpGet(url);
		HttpParams params = new BasicHttpParams();
		// The connect timeout is 3 seconds and the read timeout is 5 seconds, and either timeout
		// surfaces as an IOException to the caller.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(params);
		// 无论成功、失败或读取出错，都关闭连接
		try {
			HttpResponse response = httpClient.execute(request);
			String result;
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				// The body is decoded as GB2312, whatever charset the response declares.
				result = EntityUtils.toString(entity, "GB2312");
			} else {
				// 可能在后台线程调用，提示需在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getApplication(),
								getApplication().getResources().getString(
										com.zentalix.rock.hnunsapu.activity.R.string.connected_fails), Toast.LENGTH_SHORT)
								.show();
					}
				});
				// Callers treat null as failure, and the toast has already been shown.
				return null;
			}
			return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so no handler touches views after the activity is destroyed,
		// and ends the carousel thread.
		destroyed = true;
		// The carousel loop also checks the destroyed flag, so it stops sending after this point.
		viewHandler.removeCallbacksAndMessages(null);
		homeMessageHandler.removeCallbacksAndMessages(null);
		userInfoHandler.removeCallbacksAndMessages(null);
		advHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
