/*
 * Renders a tree of GridVideoBean nodes in a list and starts video playback for a tapped device.
 * Each row is either a grid of devices, for nodes named 视频, or an icon and a name chosen by the
 * bean's level. When the user's video role is 1, tapping a device queues a playable request whose
 * reply handler opens the player screen. That handler is kept in a field so onDestroy can drop its
 * pending messages. addExtraNode inserts into the inherited mAllNodes and rebuilds mVisibleNodes
 * from it.
 */
package com.zentalix.rock.safepus.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.activity.common.NewEnadlePtzAndPlayDevice;
import com.zentalix.rock.safepus.adapter.DeviceShowAdapter;
import com.zentalix.rock.safepus.adapter.bean.GridVideoBean;
import com.zentalix.rock.safepus.asubview.MyGridView;
import com.zentalix.rock.safepus.base.ViewHolder;
import com.zentalix.rock.safepus.fragment.GridViewFragment;
import com.zentalix.rock.safepus.utils.adapter.TreeListViewAdapter;
import com.zentalix.rock.safepus.utils.annotation.TreeHelperTwo;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GetVideoAbleReq;
import com.zentalix.zb.util.IntentUtil;
import com.socks.library.KLog;

import java.util.List;

/**
 * 视频节点适配器
 */
public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	private Context context;
	private GridViewFragment fragment;
	private MyMessageHandler messageHandler;

	public SimpleTreeListViewAdapter(ListView tree, Context context,
			List<T> datas, int defaultExpandLevel,GridViewFragment fragment)
					throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel);
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public View getConvertView(Node node, final int fposition, View convertView,
	                           ViewGroup parent) {


		// Rows are recycled through ViewHolder, so each branch below sets the visibility of both
		// the grid and the icon row to undo the row's previous use.
		final ViewHolder holder = ViewHolder.getViewHolder(context,convertView, parent, R.layout.gridview_item,fposition);

		MyGridView gV = (MyGridView) holder.findView(R.id.grid_gv);
		RelativeLayout rl = (RelativeLayout) holder.findView(R.id.grid_rl);
		ImageView iv = (ImageView) holder.findView(R.id.grid_itemImage);
		TextView tv = (TextView) holder.findView(R.id.grid_itemName);
		GridVideoBean gridVideoBean = (GridVideoBean) node.getObject();
		if(node.getName().equals("视频")){
			gV.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			final List<DevicelistResp> devicelistRespList = gridVideoBean.getDevicelistRespList();
			final DeviceShowAdapter adapter = new DeviceShowAdapter(context, devicelistRespList);
			gV.setAdapter(adapter);
			gV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only a video role of exactly 1 allows playback; any other value shows the
					// not-activated toast.
					if (User.getInstance().getRolevideo() == 1) {
						final DevicelistResp vo = (DevicelistResp) adapter.getItem(position);
						if(adapter.getList().size() > 0){
							playAble(vo);
						}
					}else{
						Toast.makeText(context,"您还未开通看视频业务！",Toast.LENGTH_LONG).show();
					}
				}
			});
		}else {
			gV.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			final int level = gridVideoBean.getInfo_level();
			// Any other level sets no icon.
			switch (level) {
				case 0://全校
					iv.setImageResource(R.drawable.mail_school);
					break;
				case 1://年级
					iv.setImageResource(R.drawable.mail_grade);
					break;
				case 2://班级
					iv.setImageResource(R.drawable.mail_class);
					break;
			}
			tv.setText(gridVideoBean.getName());
		}
		return holder.getConvertView();

	}
	/**
	 * 添加特殊节点
	 * @param position
	 * @param string
	 */
	public void addExtraNode(int position, String string)
	{
		Node node = mVisibleNodes.get(position);
		// The position indexes the visible list, so it is mapped to the node's index in the full
		// list before inserting.
		int indexOf = mAllNodes.indexOf(node);

		Node extraNode = new Node(-1, node.getId(), string);
		extraNode.setParent(node);
		node.getChildren().add(extraNode);
		// Inserting at indexOf + 1 puts the new node directly after its parent in the full list; a
		// parent at index 5 gives index 6, and later entries shift by one.
		mAllNodes.add(indexOf + 1, extraNode);

		// Both the parent's children and the flat list changed, so the visible list is rebuilt
		// before notifyDataSetChanged redraws the rows.
		mVisibleNodes = TreeHelperTwo.filterVisibleNode(mAllNodes);
		notifyDataSetChanged();
	}

	/**
	 * 播放视频
	 * @param vo
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void playAble(final DevicelistResp vo) {
		// Each call replaces the handler, so onDestroy only clears messages of the latest request.
		messageHandler = new  MyMessageHandler<GridViewFragment>(fragment) {
			@Override
			protected void myHandleMessage(GridViewFragment gridViewFragment, Message msg) {

				// The XML status is checked only after an HTTP 200; anything other than XML 200 or
				// 400 falls back to the network-error toast.
				switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
							case 200:
								Bundle bundle = new Bundle();
								bundle.putString("groupname", vo.getmGroupdName());
								bundle.putSerializable("resp", vo);
								// The fragment may have lost its activity by the time the reply is
								// handled, so the screen switch is skipped then.
								if (fragment.getActivity() != null) {
									IntentUtil.switchIntent(fragment.getActivity(),
											NewEnadlePtzAndPlayDevice.class, bundle);
								}
								break;
							case 400:
								Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText(context,
										"网络请求失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
								break;
						}
						break;
					default:
						Toast.makeText(context,
								"网络请求失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.playable.getValue());
		GetVideoAbleReq req = new GetVideoAbleReq();
		// The request carries the device's channel and id, plus the token and access URL read from
		// the application's shared data.
		req.setCh(vo.getCh());
		req.setIpcamid(vo.getDeviceid());
		task.setReqVo(req);
		RockApplication app =(RockApplication)fragment.getActivity().getApplication();
		req.setToken(app.getAppDatas().getToken());
		req.setAccessUrl(app.getAppDatas().getMobileUrl());
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		/**
		 * 日志信息打印
		 */
		KLog.i(task);
		KLog.i(req.getReqXml());
		// The task goes onto the shared HttpServices queue carrying messageHandler for its reply.
		HttpServices.getInstance().tasksQueues.put(task);
	}
	public void onDestroy(){
		// Passing null clears every pending callback and message of the handler; if playAble was
		// never called the field is null and nothing is done.
		if(messageHandler != null)
			messageHandler.removeCallbacksAndMessages(null);
	}

}
