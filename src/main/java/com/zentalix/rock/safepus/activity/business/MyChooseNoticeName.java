/*
 * Loads the school's group tree over HTTP, turns it into grade entries that each carry their class
 * entries, and shows them in a checkable expandable list so the user can pick who receives a
 * notice. onCreate reads the MyschoolgroupResp extra and queues the request. The MessageHandler
 * builds the list and only then calls initsView, which creates the adapter and calls initListener,
 * so the listeners never run before the adapter exists. The completion button copies checked
 * grades and classes into plain maps, hands them to SendNotice through its static chooseItem field
 * and closes this screen.
 */
package com.zentalix.rock.safepus.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.common.Schoolgrouplist;
import com.zentalix.rock.safepus.activity.common.SendNotice;
import com.zentalix.rock.safepus.adapter.ChooseNoticeNameAdapter;
import com.zentalix.rock.safepus.adapter.bean.ChooseNoticeNameBean;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.safepus.widget.MyExpandableListView;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选择收件人>>>顶层标题
 */
public class MyChooseNoticeName extends SuperTopTitleActivity{
	private static final String TAG = MyChooseNoticeName.class.getSimpleName();
	private ChooseNoticeNameAdapter adapter;
	private MyExpandableListView exLv;
	private CheckBox checkBox;
	private ImageView imageView;//控件级别的图片ImageView
	private TextView textView;//学校名称TextView
	/**
	 * Grade-level beans, each holding its class beans as children; filled by the response handler
	 * and later read by the adapter, the listeners and topRightClickHandler.
	 */
	private List<ChooseNoticeNameBean> list;// 用来存储的集合
	private ScrollView sv;//显示控件
	private RelativeLayout rl;//展开/收起列表的控件
	private LoadingProgressBar loadPro; 
	
	/**
	 * Tracks whether the expandable list is currently visible; each tap on the toggle row flips
	 * it.
	 */
	private boolean isShow=false;//默认是false不显示  

	/**
	 * Carries the signed-in user's info; its class id decides which single class a teacher account
	 * is limited to.
	 */
	private MyschoolgroupResp myschoolgroupResp;

	private static List<HashMap<String, Object>> schoolGroupDatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Expects the extras under the key "myschoolgroupResp"; the next line already dereferences
		// it and its user info.
		myschoolgroupResp = (MyschoolgroupResp) bundle.getSerializable("myschoolgroupResp");
		Log.i("wst", ""+myschoolgroupResp.getUserinfo().getClassid());
		setContentView(R.layout.activity_choosenoticename);
		super.initConfig("选择收件人", true, "", true, "完成");
		
		list = new ArrayList<ChooseNoticeNameBean>();
		exLv = (MyExpandableListView) findViewById(R.id.notice_exlv);
		checkBox = (CheckBox) findViewById(R.id.notice_cb);
		imageView = (ImageView) findViewById(R.id.notice_iv);
		textView = (TextView) findViewById(R.id.notice_tv);
		sv = (ScrollView) findViewById(R.id.notice_sv);
		rl = (RelativeLayout) findViewById(R.id.notice_rl);
		// The expand/collapse row stays hidden until data arrives and initsView shows it, while
		// isShow is set true because the list itself starts visible, so the first tap on the row
		// hides it.
		rl.setVisibility(View.GONE);
		isShow=true;
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		// The adapter and listeners are set up later, from the response handler, once data has
		// arrived.
		initsGroupDatas();
	}

	/**
	 * Must run after initsView has created the adapter, because the checkbox and child-click
	 * listeners call into it.
	 */
	public void initListener() {
		/**
		 * 全选中的checkbox选中点击事件
		 */
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数据源直接取得适配器中的数据源,并且由于进行了updataView刷新,所以数据源自动更新
				List<ChooseNoticeNameBean> adapterList = adapter.getList();
						
				// Ends true only if every item in the adapter's list is checked; a single
				// unchecked item makes it false.
				boolean isChecked = true;//用来判断全选checkbox状态位
				for(ChooseNoticeNameBean notice:adapterList){
					if(!notice.isChecked()){//其实两次状态一样,以第二次状态位为主
						isChecked = false;
					}
				}
				Log.i(TAG, "onClick: isChecked22=="+isChecked);
				// Writes the inverse to every grade and all its classes: with 3 grades of which 2
				// are checked, isChecked is false and all become checked; with all 3 checked,
				// everything is cleared.
				for (int i = 0; i < list.size(); i++) {
					// 父列表取反的状态复制给各自的子列表
					list.get(i).setChecked(!isChecked);
					int size = list.get(i).getClassList().size();
					for(int y=0;y<size;y++){//遍历每一个子列表中的每一个item
						list.get(i).getChildItem(y).setChecked(!isChecked);
					}
				}
				// 更新视图
				adapter.notifyDataSetChanged();
			}
		});
		/**
		 * 展开列表的子列表item的点击事件
		 */
		exLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				//子列表点击事件处理(其实是为了更新复选框状态),在自定义适配器中抽取方法,调用adapter对象的此方法
				adapter.handleClick(childPosition, groupPosition);
				//返回false,点击事件不视为已消费
				return false;
			}
		});
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing each group before hiding means the list reappears fully collapsed on
				// the next tap.
				if(isShow){
					for(int i=0;i<list.size();i++){
						exLv.collapseGroup(i);
					}
					adapter.notifyDataSetChanged();
					exLv.setVisibility(View.GONE);
					isShow=false;
				}else{
					exLv.setVisibility(View.VISIBLE);
					isShow=true;
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	public void initsGroupDatas() {
		// On a 200/200 reply the bar is dismissed, silently when data is present or with a message
		// when it is empty; other status codes go to the inherited handlers.
		loadPro.show();
		MessageHandler messageHandler = new MessageHandler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (getHttpRespStatus()) {
				case 200:// 服务返回正常

					switch (getXmlRespStatus()) {
					case 200:// 解析返回正常
						// Raw list of SchoolgrouplistResp rows; schools, grades and classes are
						// told apart by info_level 0, 1 and 2 and linked by parent_id.
						List datas = getDatas();
						if (datas != null && !datas.isEmpty()) {
							loadPro.dismiss();
							Log.i(TAG, "handleMessage: datas==" + datas);
							schoolGroupDatas = new ArrayList<HashMap<String, Object>>();

							// Accounts other than User.TEACHER_ACCOUNT see every grade and class
							// of the school; the else branch keeps only the user's own class.
							if(User.getInstance().getUserType()!=User.TEACHER_ACCOUNT){
								Iterator schoolIt = datas.iterator();// 学校
								while (schoolIt.hasNext()) {
									SchoolgrouplistResp school = (SchoolgrouplistResp) schoolIt
											.next();
									// A level-0 row is the school: its name and icon fill the
									// header, and if several level-0 rows exist the last one's
									// name stays shown.
									if (school.getInfo_level() == 0) {
										textView.setText((school.getName()) + "");
										imageView.setImageResource(R.drawable.mail_school);
										Iterator gradeIt = datas.iterator();// 年级
										while (gradeIt.hasNext()) {
											SchoolgrouplistResp grade = (SchoolgrouplistResp) gradeIt.next();
											// Each grade is found by a fresh full scan of datas
											// and each class by another, so the work grows with
											// the row count times the number of grades.
											if (grade.getInfo_level() == 1 && grade.getParent_id() == school.getId()) {
												ChooseNoticeNameBean choose = new ChooseNoticeNameBean();
												choose.setChecked(false);
												choose.setName(grade.getName());
												choose.setId(grade.getId());
												choose.setInfo_level(grade.getInfo_level());
												choose.setParent_id(grade.getParent_id());

												// 班级
												List<ChooseNoticeNameBean> childList = new ArrayList<ChooseNoticeNameBean>();
												Iterator classIt = datas.iterator();// 班级
												while (classIt.hasNext()) {
													SchoolgrouplistResp schoolClass = (SchoolgrouplistResp) classIt.next();
													if (schoolClass.getInfo_level() == 2 && schoolClass.getParent_id() == grade.getId()) {
														ChooseNoticeNameBean classChoose = new ChooseNoticeNameBean();
														classChoose.setChecked(false);
														classChoose.setName(schoolClass.getName());
														classChoose.setId(schoolClass.getId());
														classChoose.setInfo_level(schoolClass.getInfo_level());
														classChoose.setParent_id(schoolClass.getParent_id());
														childList.add(classChoose);
													}
												}
												choose.setClassList(childList);

												// A grade is added even when no class points to it,
												// leaving it with an empty child list.
												list.add(choose);
											} // 年级
										} // 学校
									}
								}
							}else{
								Iterator schoolIt = datas.iterator();// 学校
								while (schoolIt.hasNext()) {
									SchoolgrouplistResp school = (SchoolgrouplistResp) schoolIt
											.next();
									if (school.getInfo_level() == 0) {
										textView.setText((school.getName()) + "");
										imageView.setImageResource(R.drawable.mail_school);
										Iterator gradeIt = datas.iterator();// 年级
										while (gradeIt.hasNext()) {
											SchoolgrouplistResp grade = (SchoolgrouplistResp) gradeIt.next();
											if (grade.getInfo_level() == 1 && grade.getParent_id() == school.getId()) {
												
												// 班级
												List<ChooseNoticeNameBean> childList = new ArrayList<ChooseNoticeNameBean>();
												Iterator classIt = datas.iterator();// 班级
												while (classIt.hasNext()) {
													SchoolgrouplistResp schoolClass = (SchoolgrouplistResp) classIt.next();
													if (schoolClass.getInfo_level() == 2 && schoolClass.getParent_id() == grade.getId()) {
														// Only the class whose id equals the user's class id
														// passes; its grade bean is built here, so a teacher
														// sees a grade entry holding just that class.
														if(schoolClass.getId() == myschoolgroupResp.getUserinfo().getClassid()){
															ChooseNoticeNameBean choose = new ChooseNoticeNameBean();
															choose.setChecked(false);
															choose.setName(grade.getName());
															choose.setId(grade.getId());
															choose.setInfo_level(grade.getInfo_level());
															choose.setParent_id(grade.getParent_id());
															KLog.i(choose);
															
															ChooseNoticeNameBean classChoose = new ChooseNoticeNameBean();
															classChoose.setChecked(false);
															classChoose.setName(schoolClass.getName());
															classChoose.setId(schoolClass.getId());
															classChoose.setInfo_level(schoolClass.getInfo_level());
															classChoose.setParent_id(schoolClass.getParent_id());
															childList.add(classChoose);
															
															choose.setClassList(childList);
															list.add(choose);
														}
														
													}
												}
												
											} // 年级
										} // 学校
									}
								}
							}
							// Reached only with non-empty data, so the toggle row and listeners
							// stay absent when nothing was returned.
							initsView();
						} else {
							loadPro.dismissPro("未获取到数据！");
						}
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
		// Nothing is sent here directly: the task is put on the shared HttpServices queue and the
		// reply comes back through messageHandler above.
		Task task = new Task();
		task.setCmd(HttpCmd.schoolgrouplist.getValue());
		SchoolGroupListReq s = new SchoolGroupListReq();
		s.setToken(getApp().getAppDatas().getToken());
		s.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		// An empty school id is sent; the token and mobile URL come from the app's stored data.
		s.setSchoolid("");
		task.setReqVo(s);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * 初始化控件
	 */
	public void initsView() {
		rl.setVisibility(View.VISIBLE);
		// The select-all checkbox is handed to the adapter together with the list that the
		// listeners and topRightClickHandler also use.
		adapter = new ChooseNoticeNameAdapter(this, list, checkBox);
		exLv.setAdapter(adapter);
		// Scrolls the outer ScrollView to y = 20 pixels once the list is in place.
		sv.smoothScrollTo(0, 20);//与父类的滑动边距,item条目的间距
		initListener();
	}

	/**
	 * Returns this class's static field, which the handler replaces with a new list on each
	 * successful load.
	 */
	public static List<HashMap<String, Object>> getSchoolGroupDatas() {
		return schoolGroupDatas;
	}

	// 设置的是Schoolgrouplist中的数据
	public static void setSchoolGroupDatas(
			List<HashMap<String, Object>> schoolGroupDatas2) {
		Schoolgrouplist.schoolGroupDatas = schoolGroupDatas2;
	}

	// 左上角点击事件
	@Override
	public void topLeftClickHandler() {
		finish();
	}

	// 右上角点击时间
	@Override
	public void topRightClickHandler() {
		// Result order follows grade order: grade A checked with classes 1 and 2 checked, then
		// grade B unchecked with class 3 checked, yields A, 1, 2, 3.
		List<HashMap<String, Object>> choosedItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			// 遍历list集合,从新存储选中的条目,一次点击直接进入下一页面
			boolean checked = list.get(i).isChecked();
			// Created for every grade but only filled and added when that grade is checked.
			HashMap<String, Object> hashMap = new HashMap<String,Object>();
			// 对选中状态为true的item在list中预先获取存储的值,保存到另外的一个集合中
			if (checked) {// 如果点击的是父条目
				// 父条目为true时,先存父条目,再存其下选中的子条目
				int id = list.get(i).getId();
				String name = list.get(i).getName();
				
				// Grade and class maps share the keys id, name and info_level, so a receiver tells
				// them apart by info_level, 1 for grades and 2 for classes.
				hashMap.put("name", name);
				hashMap.put("id", id);
				hashMap.put("info_level", list.get(i).getInfo_level());
				/*================年级存起来了===============================================================*/
				choosedItem.add(hashMap);
				/*================年级存起来了===============================================================*/
				List<ChooseNoticeNameBean> classList = list.get(i).getClassList();
				for(ChooseNoticeNameBean classBean:classList){
					boolean classBeanChecked = classBean.isChecked();
					if(classBeanChecked){
						HashMap<String, Object> classHashMap = new HashMap<String,Object>();
						int classBeanId = classBean.getId();
						String classBeanName = classBean.getName();
						int classBeanInfo_level = classBean.getInfo_level();
						
						classHashMap.put("id", classBeanId);
						classHashMap.put("name", classBeanName);
						classHashMap.put("info_level", classBeanInfo_level);
						choosedItem.add(classHashMap);
						/*================班级存起来了===============================================================*/
						
					}
				}
				
			} else {//否则只是存了已经是true的子条目
				// An unchecked grade adds no entry for itself; only its checked classes are
				// copied.
				List<ChooseNoticeNameBean> classList = list.get(i).getClassList();
				for(ChooseNoticeNameBean classBean:classList){
					boolean classBeanChecked = classBean.isChecked();
					if(classBeanChecked){
						HashMap<String, Object> classHashMap = new HashMap<String,Object>();
						int classBeanId = classBean.getId();
						int classBeanInfo_level = classBean.getInfo_level();
						
						classHashMap.put("id", classBeanId);
						classHashMap.put("name", classBean.getName());
						classHashMap.put("info_level", classBeanInfo_level);
						choosedItem.add(classHashMap);
						/*================班级存起来了===============================================================*/
					}
				}
			}
		}
		/**
		 * 直接将这个经过逻辑处理后的  新复制的集合传过去,将来解析的时候会很容易,不会出现两个fragment不在同一个集合内添加元素
		 * 造成解析时不方便.的情况
		 */
		SendNotice.chooseItem = choosedItem;
		Intent intent = new Intent();
		intent.setClass(MyChooseNoticeName.this, SendNotice.class);
		// Brings an existing SendNotice instance in this task to the front instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// Finishing the picker means going back from SendNotice does not return to it.
		finish();
	}
}
