/*
 * Shows the account's devices as a collapsible tree of groups and devices, loaded by a chain of
 * requests. onCreate queues a permission request, and its reply goes to messageHandler. That
 * handler stores the user's video and notify roles and then fetches the device list. A successful
 * device reply fetches the group list, whose success caches media servers when none are cached and
 * then builds the tree. The tree is a flat list of DeviceAdapterBean rows whose level gives the
 * depth: expanding a group inserts child rows after it, and collapsing removes the deeper rows
 * that follow it. Each step after the first runs only if the step before it returned data.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.adapter.DeviceAdapter;
import com.zentalix.rock.safepus.adapter.bean.DeviceAdapterBean;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.services.Task2;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistReq;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolauthorityReq;
import com.zentalix.zb.http.vo.SchoolauthorityResp;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DeviceList extends SuperTopTitleActivity {
	private ListView deviceListView;
	private List<Resp> deviceDatas = new ArrayList<Resp>(); // 设备列表
	private List<Resp> groupDatas = new ArrayList<Resp>(); // 分组列表
	/**
	 * Ids are kept as strings so they compare with a device's group id text; initView also adds
	 * the parent of every group found here, so ancestors of device-holding groups count as well.
	 */
	private List<String> haveDatesGroup = new ArrayList<String>(); // 含有设备的分组id

	/**
	 * Flat row model for the list view; click positions index this list directly, so rows must be
	 * inserted and removed in tree order.
	 */
	private List<DeviceAdapterBean> list = new ArrayList<DeviceAdapterBean>();
	private LoadingProgressBar loadPro;
	private DeviceAdapter adapter;

	@Override
	public void topRightClickHandler() {

	}

	@Override
	protected void onDestroy() {
		// Drops pending replies to the authority request, so the handler cannot start loading
		// after the activity is gone.
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_page);
		deviceListView = (ListView) findViewById(R.id.device_list);
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		loadPro.show();
		super.initConfig(getString(R.string.video_see), true, "", false, "");
		// Starts the load chain; the spinner shown above is closed by the device-list or
		// group-list callbacks.
		schoolauthority();
	}

	/**
	 * Builds the top level of the tree and needs both deviceDatas and groupDatas to be set first.
	 * Ungrouped devices become level-0 rows ahead of the level-0 groups. Marking is a single pass
	 * in list order: a marked group marks its parent, so a grandparent is marked only if the child
	 * group comes earlier in groupDatas.
	 */
	public void initView() {
		// 处理deviceDates 对树取到的数据比对 无子处理
		for (Resp res : deviceDatas) {
			DevicelistResp reps = (DevicelistResp) res;
			if (StringUtil.isEmpty(reps.getGroupid())) {
				DeviceAdapterBean deviceAdapterBean = new DeviceAdapterBean();
				deviceAdapterBean.setName(reps.getName());
				deviceAdapterBean.setLevel(0);
				deviceAdapterBean.setResp(reps);
				list.add(deviceAdapterBean);
			} else {
				if (!haveDatesGroup.contains(reps.getGroupid())) {
					haveDatesGroup.add(reps.getGroupid());
				}
			}
		}
		// 树数据返回初始化
		for (int n = 0; n < groupDatas.size(); n++) {
			SchoolgrouplistResp reps = (SchoolgrouplistResp) groupDatas.get(n);
			// adapter内deviceAdapterBean 第一层
			if (reps.getInfo_level() == 0) {
				DeviceAdapterBean deviceAdapterBean = new DeviceAdapterBean();
				deviceAdapterBean.setId(reps.getId());
				deviceAdapterBean.setName(reps.getName());
				deviceAdapterBean.setGroupid(reps.getParent_id());
				deviceAdapterBean.setLevel(reps.getInfo_level());
				list.add(deviceAdapterBean);
			}
			// 处理本层数据备用
			if (haveDatesGroup.contains(Integer.toString(reps.getId()))) {
				if (!haveDatesGroup.contains(Integer.toString(reps
						.getParent_id()))) {
					haveDatesGroup.add(Integer.toString(reps.getParent_id()));
				}
			}
		}
		// 先默认展开一层
		if (list.size() > 0) {
			// Opens the first row, inserting its children right after index 0.
			expandGroup(0, list.get(0));
		}
		adapter = new DeviceAdapter(this, list);
		deviceListView.setAdapter(adapter);
		initListener();
	}

	/**
	 * Requests the devices for the stored username. An empty reply ends loading with a message;
	 * otherwise the reply replaces deviceDatas and the group request follows.
	 */
	public void initDatas() {
		DevicelistReq vo = new DevicelistReq();
		vo.setOpcode(getApp().getAppDatas().getUsername());
		ReqService service = new ReqService(vo,
				HttpCmd.devicelist.getValue(), this, null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {

			@Override
			public void onSuccessCallBack(List datas) {
				if (!isFinishing()) {
					if (datas.size() <= 0) {
						loadPro.dismissPro("该账号下还未添加设备！");
					} else {
						DeviceList.this.deviceDatas = datas;
						initsGroupDatas();
					}
				}
			}
		});

	}

	/**
	 * Runs only when the cache holds no media servers, as a queued Task2 whose reply arrives in
	 * taskExecuted. On status 200 duplicates are removed and each server is cached; any other
	 * status shows a toast.
	 */
	private void inituserMediaServer() {
		int counter = CacheHelper.getInstance(this).getCacheCounter(
				MediaServerlistResp.class);
		if (counter == 0) {
			Task2 task = new Task2();
			task.setCmd(HttpCmd.mediaserverList.getValue());
			MediaServerlistReq vo = new MediaServerlistReq();
			vo.setToken(getApp().getAppDatas().getToken());
			vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
			vo.setAccount(User.getInstance().getUsername());
			vo.setUsetype(getString(R.string.default_app_id));
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setTaskResponse(new Task2.TaskResponse() {

				@Override
				public void taskExecuted(Task2 task, int result) {
					if (result == 200) {
						if (!isFinishing()) {
							Vector<MediaServerlistResp> list = MediaServerUtil
									.removeDuplicate(task.getDatas());
							for (MediaServerlistResp mediaServerlistResp : list) {
								CacheHelper.getInstance(DeviceList.this)
										.insertCache(mediaServerlistResp);
							}
						}
					} else {
						if (!isFinishing()) {
							showToolTipText("加载流媒体失败");
						}

					}
				}
			});
			HttpServices.getInstance().tasksQueues.put(task);
		}

	}

	/**
	 * On a non-empty reply the spinner closes, groupDatas is replaced and initView builds the
	 * rows; deviceDatas is already set because initDatas calls this only after storing it.
	 */
	public void initsGroupDatas() {
		SchoolGroupListReq vo = new SchoolGroupListReq();
		vo.setSchoolid("");
		ReqService service = new ReqService(vo,
				HttpCmd.schoolgrouplist.getValue(), this, null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {

			@Override
			public void onSuccessCallBack(List datas) {
				if (!isFinishing()) {
					if (datas.size() <= 0) {
						loadPro.dismissPro("未加载到数据！");
					} else {
						loadPro.dismiss();
						DeviceList.this.groupDatas = datas;
						inituserMediaServer();
						initView();
					}
				}
			}
		});

	}

	public void initListener() {
		deviceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DeviceAdapterBean deviceAdapterBean = list.get(position);
						int type = deviceAdapterBean.getType();
						boolean isExpand = deviceAdapterBean.isExpand();
						int level = deviceAdapterBean.getLevel();
						// Type 1 rows are devices and open the player only when the video role set
						// by messageHandler is 1; other rows are groups, which toggle open or
						// closed.
						if (type == 1) {
							if (User.getInstance().getRolevideo() == 1) {
								DevicelistResp resp = deviceAdapterBean
										.getResp();
								Bundle bundle = new Bundle();
								bundle.putString("groupname",
										deviceAdapterBean.getGroupName());
								bundle.putSerializable("resp", resp);
								IntentUtil
										.switchIntent(
												DeviceList.this,
												NewEnadlePtzAndPlayDevice.class,
												bundle);
							} else {
								DeviceList.this.showToolTipText("您还未开通看视频业务！");
							}
						} else {
							if (isExpand) {
								deviceAdapterBean.setExpand(false);
								list.set(position, deviceAdapterBean);
								// 收起：移除其后层级更深的项
								if (position + 1 < list.size()) {
									int nextLeveVal = list.get(position + 1).getLevel();
									while (level < nextLeveVal) {
										list.remove(position + 1);
										if (position + 1 >= list.size()) {
											break;
										} else {
											nextLeveVal = list.get(position + 1)
													.getLevel();
										}
									}
								}

							} else {
								expandGroup(position, deviceAdapterBean);
							}
						}

						// Redraws after a toggle; device clicks leave the rows unchanged but also
						// reach this refresh.
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Inserts the group's children right after position. Matching devices get level + 1 and keep
	 * their deviceDatas order, each going in at position + order. For subgroups, order resets to 1
	 * on every pass, so each one lands directly after the group. Example: with devices d1 and d2
	 * and subgroups g1 and g2, the rows become G, g2, g1, d1, d2. Subgroups take their level from
	 * info_level and appear only if haveDatesGroup marks them.
	 */
	public void expandGroup(int position, DeviceAdapterBean deviceAdapterBean) {
		int order = 1;
		int groupId = deviceAdapterBean.getId();
		String groupName = deviceAdapterBean.getName();
		deviceAdapterBean.setExpand(true);
		int level = deviceAdapterBean.getLevel();
		list.set(position, deviceAdapterBean);
		// 对数据设备比对匹配
		for (int j = 0; j < deviceDatas.size(); j++) {
			DevicelistResp reso = (DevicelistResp) deviceDatas.get(j);
			// The emptiness check keeps ungrouped devices, already top-level rows from initView,
			// out of the parseInt comparison.
			if (StringUtil.isNotEmpty(reso.getGroupid())
					&& groupId == Integer.parseInt(reso.getGroupid())) {
				DeviceAdapterBean childBean = new DeviceAdapterBean();
				childBean.setLevel(level + 1);
				childBean.setType(1);
				childBean.setName(reso.getName());
				childBean.setResp(reso);
				childBean.setIsonline(reso.getIsonline());
				childBean.setGroupName(groupName);
				list.add(position + order, childBean);
				order++;
			}
		}
		// 对树数据比对匹配
		for (int n = 0; n < groupDatas.size(); n++) {
			SchoolgrouplistResp reso = (SchoolgrouplistResp) groupDatas.get(n);
			order = 1;
			if (groupId == reso.getParent_id()
					&& haveDatesGroup.contains(Integer.toString(reso.getId()))) {
				DeviceAdapterBean childBean = new DeviceAdapterBean();
				childBean.setLevel(reso.getInfo_level());
				childBean.setType(0);
				childBean.setName(reso.getName());
				childBean.setId(reso.getId());
				list.add(position + order, childBean);
				order++;
			}
		}
	}

	@Override
	public void topLeftClickHandler() {
		// The title bar's left button closes the page.
		finish();
	}

	/**
	 * Receives the reply to the request queued by schoolauthority. Only HTTP and XML status 200
	 * with at least one record updates the User roles and starts the device request. Other
	 * statuses go to the superclass handlers, and an empty success reply stops the chain there.
	 */
	private MyMessageHandler<DeviceList> messageHandler = new MyMessageHandler<DeviceList>(
			this) {
		@Override
		protected void myHandleMessage(DeviceList context, Message msg) {
			switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
						case 200:
							if (getDatas().size() > 0) {
								SchoolauthorityResp schoolauthorityResp = (SchoolauthorityResp) getDatas()
										.get(0);
								User.getInstance().setRolevideo(
										schoolauthorityResp.getRolevideo());
								User.getInstance().setRolenotify(
										"" + schoolauthorityResp.getRolenotify());
								User.getInstance().setRolePublishNotify(schoolauthorityResp.getRolePublishNotify());
								initDatas();
							}
							break;
						default:
							DeviceList.this.handleXmlNot200(getXmlRespStatus());
					}
					break;
				default:
					DeviceList.this.handleHttpNot200(getHttpRespStatus());
					break;
			}

		}
	};

	/**
	 * Queues the first request of the chain with the stored access URL and token; its reply is
	 * delivered to messageHandler rather than to a callback.
	 */
	public void schoolauthority() {
		Task task = new Task();
		task.setCmd(HttpCmd.schoolauthority.getValue());
		SchoolauthorityReq vo = new SchoolauthorityReq();
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		vo.setToken(getApp().getAppDatas().getToken());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);

	}

}
