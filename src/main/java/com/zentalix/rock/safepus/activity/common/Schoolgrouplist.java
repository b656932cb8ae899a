/*
 * Shows an address book of school groups and lets the user pick contacts to send back to
 * HomeActivity. Loading is a two-step chain. queryContacts posts a user-list request, and its
 * handler stores the users and, for a non-search load, calls initsGroupDatas. That method's
 * group-list response is handled by messageHandler, which builds the visible rows and then calls
 * initsView to attach the adapter and listeners. Each visible row is a HashMap in the static
 * schoolGroupDatas with keys name, id, parentid, level, checked and spread; level 2 rows are
 * classes and level 3 rows are users. Clicks expand, collapse or toggle rows in place, the two
 * tabs swap saved copies of the row list, and the confirm button turns checked rows into user
 * records.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.asubview.RecentAdapter;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.http.vo.UserlinkInfoReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 获取当前学校组的组织信息
 */
public class Schoolgrouplist extends SuperTopTitleActivity {
	/**
	 * Created by initsView over schoolGroupDatas, so it stays null until the first group list
	 * arrives; this is why the query handler checks it before notifying.
	 */
	private BaseAdapter adapter;
	private ListView schoolGroupList; // 通讯录列表
	private LinearLayout userTypeTabs;// 选择用户类型
	/**
	 * Scratch list rebuilt for each level 1 group in messageHandler; each group's map keeps its
	 * own list under "classes".
	 */
	private List<HashMap<String, Object>> classdatas;// 班级列表
	private EditText serachText;// 搜索文本
	private Button chooseParent; // 选择学生或家长
	private Button chooseTeacher;// 选择老师
	private Button btn_serach; // 搜索按钮
	private Button btn_checkedUsers; // 确认选中用户按钮
	/**
	 * Rows now on screen. onCreate assigns a new list, and the rest of this class changes it in
	 * place with clear, add, set and remove.
	 */
	public static List<HashMap<String, Object>> schoolGroupDatas;
	/**
	 * Users of the latest response received while tab 3 was active, including search responses.
	 */
	private ArrayList<Resp> allParent = new ArrayList<Resp>();// 所有的家长信息
	/**
	 * Saved rows of tab 3 while tab 0 is on screen. It is created in onCreate and also read by the
	 * confirm button.
	 */
	private ArrayList<HashMap<String, Object>> parentDatas; // 家长标签页的列表数据
	/**
	 * Saved rows of tab 0. It stays null until the teacher tab is first opened, and that first
	 * opening triggers the teacher load.
	 */
	private ArrayList<HashMap<String, Object>> teacherDatas;// 老师标签页的列表数据
	private ArrayList<Resp> allTeacher = new ArrayList<Resp>();// 所有的老师信息
	/**
	 * Users that messageHandler filters groups by and that row expansion draws from. Each query
	 * response replaces it, and onItemClick resets it from allParent or allTeacher by tab.
	 */
	private ArrayList<Resp> allStudentDatas = new ArrayList<Resp>();
	/**
	 * Replaced by every queryContacts call; onDestroy clears pending messages only for the handler
	 * held here.
	 */
	private MyMessageHandler<Schoolgrouplist> messageQueryHandler; // 查询分组通讯录栏目初始化数据 消息处理器
	private ArrayList<HashMap<String, Object>> studentDatas;
	/**
	 * 3 is set by the parent tab button and 0 by the teacher tab button. The query handler reads
	 * it at response time to choose between allParent and allTeacher.
	 */
	private int tab = 3;// 切换tab
	/**
	 * Set in onCreate and returned by getInstance.
	 */
	private static Schoolgrouplist instance;
	/**
	 * Handles the school group list response. It keeps only groups that have users in
	 * allStudentDatas, so it depends on a user query having filled that list first.
	 */
	private MyMessageHandler<Schoolgrouplist> messageHandler = new MyMessageHandler<Schoolgrouplist>(this) {
		@Override
		protected void myHandleMessage(Schoolgrouplist outerInstance, Message msg) {
			@SuppressWarnings("rawtypes")
			List datas;
			SchoolgrouplistResp resp;
			SchoolgrouplistResp schoolgrouplistResp;
			// Any exception from dismissing is swallowed so the response is still processed.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// Two status layers are checked: first HTTP, then the XML status; any non-200 goes to
			// the base class helpers.
			switch (getHttpRespStatus()) {
			case 200:
				switch (getXmlRespStatus()) {
				case 200:
					datas = getDatas();
					if ((null == datas) || (datas.isEmpty())) {
						showToolTipText("没有加载到数据.");
						break;
					}
					// Old rows are dropped first; if no group qualifies, the list stays empty.
					schoolGroupDatas.clear();
					Vector<Resp> students = new Vector<Resp>();
					// 只保留有通讯录用户的分组：分组本身或其直接子分组下有用户
					Iterator<Resp> iterator;
					// A group is added at most once, since each branch breaks after adding it, and
					// groups above level 2 are dropped. A level 1 group is also kept when a direct
					// child has users: grade 5 with no users of its own, plus class 9 (parent_id
					// 5) holding a user with schoolgroupid 9, keeps both 5 and 9.
					for (int i = 0; i < datas.size(); i++) {
						resp = (SchoolgrouplistResp) datas.get(i);
						boolean isexist = false;
						if (resp.getInfo_level() <= 1) {
							for (int k = 0; k < allStudentDatas.size(); k++) {
								UserlinkInfoResp temp = (UserlinkInfoResp) allStudentDatas.get(k);
								if (resp.getId() == temp.getSchoolgroupid()) {
									students.add(resp);
									isexist = true;
									break;
								}
							}

							if (!isexist) {
								for (int l = 0; l < datas.size(); l++) {
									SchoolgrouplistResp secondresp = (SchoolgrouplistResp) datas.get(l);
									if (secondresp.getParent_id() != resp.getId()) {
										continue;
									}

									// Level 0 groups skip the child check, so a school is kept
									// only when users sit directly in it.
									if (resp.getInfo_level() == 0) {
										continue;
									}

									for (int k = 0; k < allStudentDatas.size(); k++) {
										UserlinkInfoResp temp = (UserlinkInfoResp) allStudentDatas.get(k);
										if (secondresp.getId() == temp.getSchoolgroupid()) {
											students.add(resp);
											isexist = true;
											break;
										}
									}

									if (isexist) {
										break;
									}
								}
							}

						} else if (resp.getInfo_level() == 2) {
							for (int k = 0; k < allStudentDatas.size(); k++) {
								UserlinkInfoResp temp = (UserlinkInfoResp) allStudentDatas.get(k);
								if (resp.getId() == temp.getSchoolgroupid()) {
									students.add(resp);
									break;
								}

							}
						}
					}
					// Only kept groups of level 1 or below become top rows, in response order;
					// kept level 2 groups appear only inside their parent's classes list.
					studentDatas = new ArrayList<HashMap<String, Object>>();
					if (students.size() > 0) {
						iterator = students.iterator();
						while (iterator.hasNext()) {
							schoolgrouplistResp = (SchoolgrouplistResp) iterator.next();
							// 学校
							if (schoolgrouplistResp.getInfo_level() < 1) {
								HashMap<String, Object> schoolgrouplistmap = new HashMap<String, Object>();
								schoolgrouplistmap.put("name", schoolgrouplistResp.getName());
								schoolgrouplistmap.put("checked", 0);
								schoolgrouplistmap.put("spread", 0);
								schoolgrouplistmap.put("id", schoolgrouplistResp.getId());
								schoolgrouplistmap.put("parentid", schoolgrouplistResp.getId());
								schoolgrouplistmap.put("level", schoolgrouplistResp.getInfo_level());
								schoolGroupDatas.add(schoolgrouplistmap);
								// 二层

							} else if (schoolgrouplistResp.getInfo_level() == 1) {
								HashMap<String, Object> schoolgrouplistmap = new HashMap<String, Object>();
								schoolgrouplistmap.put("name", schoolgrouplistResp.getName());
								schoolgrouplistmap.put("checked", 0);
								schoolgrouplistmap.put("spread", 0);
								schoolgrouplistmap.put("id", schoolgrouplistResp.getId());
								schoolgrouplistmap.put("parentid", schoolgrouplistResp.getId());
								schoolgrouplistmap.put("level", schoolgrouplistResp.getInfo_level());
								// Built from kept level 2 groups whose parent_id is this group, so
								// classes without users are not listed.
								classdatas = new ArrayList<HashMap<String, Object>>();
								Iterator<Resp> poItr = students.iterator();
								while (poItr.hasNext()) {
									SchoolgrouplistResp po = (SchoolgrouplistResp) poItr.next();
									if (po.getInfo_level() == 2) {
										if (po.getParent_id() == schoolgrouplistResp.getId()) {
											HashMap<String, Object> classList = new HashMap<String, Object>();
											classList.put("name", po.getName());
											classList.put("id", po.getId());
											classdatas.add(classList);
										}
									}
								}
								schoolgrouplistmap.put("classes", classdatas);
								schoolGroupDatas.add(schoolgrouplistmap);

							}
						}
					} else {
						showToolTipText("未获取到通讯录信息！");
					}
					// Runs on every non-empty group response, so the adapter and listeners are set
					// up again on each load.
					initsView();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_schoolgrouplist);
		super.initConfig("平台通讯录", true, "", false, "");
		schoolGroupList = (ListView) findViewById(R.id.schoolgrouplist);
		// The literal is octal zero, i.e. 0, a fully transparent colour.
		schoolGroupList.setCacheColorHint(00000000);
		schoolGroupList.setDivider(null);
		// parentDatas is created here as well, so the tab and confirm buttons can copy into it.
		schoolGroupDatas = new ArrayList<HashMap<String, Object>>();
		parentDatas = new ArrayList<HashMap<String, Object>>();
		// Starts the load chain for tab 3: users first, then, from that handler, the group list.
		queryContacts(3, "", 1);

	}

	/**
	 * 初始化监听事件
	 */
	public void initListener() {
		// initsView calls this after each group load, and each setter replaces the listener
		// registered before.
		schoolGroupList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Only level 1 group rows carry "classes"; for other rows this is null and is used
				// only in the level 1 branch.
				List<HashMap<String, Object>> classdatas = (List<HashMap<String, Object>>) schoolGroupDatas.get(arg2).get("classes");
				// 默认情况下layer 是收起的
				int layer = (Integer) schoolGroupDatas.get(arg2).get("spread");
				int level = (Integer) schoolGroupDatas.get(arg2).get("level");
				int id = (Integer) schoolGroupDatas.get(arg2).get("id");
				int checked = (Integer) schoolGroupDatas.get(arg2).get("checked");
				// Rebuilds the expansion source from the current tab's users, because a query for
				// the other tab or a search may have replaced allStudentDatas.
				if (tab == 3) {
					allStudentDatas.clear();
					allStudentDatas.addAll(allParent);
				} else {
					allStudentDatas.clear();
					allStudentDatas.addAll(allTeacher);
				}

				// A level 3 row is a user. Clicking flips its checked flag, then clears checked on
				// its enclosing group rows found above it.
				if (level == 3) {
					if (checked == 0) {
						checked = 1;
					} else {
						checked = 0;
					}

					HashMap<String, Object> temp = schoolGroupDatas.get(arg2);
					temp.put("checked", checked);
					schoolGroupDatas.set(arg2, temp);
					int parentid = (Integer) schoolGroupDatas.get(arg2).get("parentid");

					// The upward walk runs for every row but the first.
					if (arg2 >= 1) {

						// Each row above whose id equals parentid is unchecked, and parentid moves
						// to that row's parentid, stopping at a level 1 row. E.g. rows grade 5
						// (level 1), class 9 (level 2, parentid 5), user 42 (parentid 9): clicking
						// index 2 unchecks index 1, then index 0, then breaks.
						int aboveId = (Integer) schoolGroupDatas.get(arg2 - 1).get("id");
						int aboveLevel = (Integer) schoolGroupDatas.get(arg2 - 1).get("level");
						int i = 1;
						while ((arg2 - i >= 0)) {
							if (parentid == aboveId) {

								// A level 3 row whose id equals parentid is a user, not a group,
								// so it is passed over.
								if (aboveLevel > 2) {
									i++;
									if (arg2 - i >= 0) {
										aboveId = (Integer) schoolGroupDatas.get(arg2 - i).get("id");
										aboveLevel = (Integer) schoolGroupDatas.get(arg2 - i).get("level");
									}
									continue;
								}

								HashMap<String, Object> temp2 = schoolGroupDatas.get(arg2 - i);
								temp2.put("checked", 0);
								schoolGroupDatas.set(arg2 - i, temp2);
								parentid = (Integer) schoolGroupDatas.get(arg2 - i).get("parentid");
								if (aboveLevel == 1) {
									break;
								}
							}
							i++;
							if (arg2 - i >= 0) {
								aboveId = (Integer) schoolGroupDatas.get(arg2 - i).get("id");
								aboveLevel = (Integer) schoolGroupDatas.get(arg2 - i).get("level");
							}
						}
					}

					adapter.notifyDataSetChanged();
				} else {
					// 已展开则收起
					if (layer != 0) {
						HashMap<String, Object> temp = schoolGroupDatas.get(arg2);
						temp.put("spread", 0);
						schoolGroupDatas.set(arg2, temp);
						// Removes following rows while they are deeper than the clicked row.
						// Collapsing a grade followed by user, class, class, next grade removes
						// three rows and stops at the next level 1 row. A level 0 row removes only
						// level 3 rows and leaves grades below it. The loop also stops once the
						// clicked row is last.
						int nextLevel = (Integer) schoolGroupDatas.get(arg2 + 1).get("level");

						// A school's rows are its users (level 3); the grades below it are not.
						while (level < nextLevel && (level > 0 || nextLevel == 3)) {
							schoolGroupDatas.remove(arg2 + 1);

							if (arg2 >= schoolGroupDatas.size() - 1) {
								break;
							}
							nextLevel = (Integer) schoolGroupDatas.get(arg2 + 1).get("level");
						}
						adapter.notifyDataSetChanged();
						return;
					}

					// A school expands to users placed directly in it. s counts inserted rows, so
					// each goes just after the previous and response order is kept.
					if (level == 0) {
						int s = 0;
						UserlinkInfoResp user = new UserlinkInfoResp();
						for (int i = 0; i < allStudentDatas.size(); i++) {

							UserlinkInfoResp resp = (UserlinkInfoResp) allStudentDatas.get(i);
							if (resp.getSchoolgroupid() == id) {
								HashMap<String, Object> userlinkInfo = new HashMap<String, Object>();
								// Only the first '|'-separated mobile number is shown in the name.
								String[] phone = resp.getMobiles().split("\\|");
								userlinkInfo.put("name", resp.getUsername() + "   (" + phone[0] + ")");

								// New rows copy the group's checked flag, except when a freshly
								// constructed UserlinkInfoResp has the same id.
								if (user.getId() == resp.getId()) {
									userlinkInfo.put("checked", 1);

								} else {
									userlinkInfo.put("checked", checked);
								}

								userlinkInfo.put("spread", 0);
								userlinkInfo.put("level", 3);
								userlinkInfo.put("parentid", resp.getSchoolgroupid());
								userlinkInfo.put("id", resp.getId());
								schoolGroupDatas.add(arg2 + s + 1, userlinkInfo);
								s++;
							}

						}

						// spread is set only when users were added, so clicking a school with no
						// users tries to expand again next time.
						if (s != 0) {
							HashMap<String, Object> temp = schoolGroupDatas.get(arg2);
							temp.put("spread", 1);
							schoolGroupDatas.set(arg2, temp);
							adapter.notifyDataSetChanged();
						}
					}
					// Grades are marked spread even when nothing is inserted. Class rows go in
					// first, then direct users are inserted at the same positions, so users end
					// above classes: a grade with classes A, B and user U becomes grade, U, A, B.
					if (level == 1) {
						HashMap<String, Object> temp = schoolGroupDatas.get(arg2);
						temp.put("spread", 1);
						schoolGroupDatas.set(arg2, temp);
						if (classdatas.size() > 0) {
							for (int i = 0; i < classdatas.size(); i++) {
								HashMap<String, Object> userlinkInfo = new HashMap<String, Object>();
								userlinkInfo.put("name", classdatas.get(i).get("name"));
								userlinkInfo.put("checked", checked);
								userlinkInfo.put("spread", 0);
								userlinkInfo.put("level", 2);
								userlinkInfo.put("id", classdatas.get(i).get("id"));
								userlinkInfo.put("parentid", id);
								schoolGroupDatas.add(arg2 + i + 1, userlinkInfo);
							}
							adapter.notifyDataSetChanged();
						}
						int s = 0;
						UserlinkInfoResp user = new UserlinkInfoResp();
						for (int i = 0; i < allStudentDatas.size(); i++) {
							UserlinkInfoResp resp = (UserlinkInfoResp) allStudentDatas.get(i);
							if (resp.getSchoolgroupid() == id) {
								HashMap<String, Object> userlinkInfo = new HashMap<String, Object>();

								String[] phone = resp.getMobiles().split("\\|");
								userlinkInfo.put("name", resp.getUsername() + "   (" + phone[0] + ")");
								if (user.getId() == resp.getId()) {
									userlinkInfo.put("checked", 1);
								} else {
									userlinkInfo.put("checked", checked);
								}
								userlinkInfo.put("spread", 0);
								userlinkInfo.put("level", 3);
								userlinkInfo.put("parentid", resp.getSchoolgroupid());
								userlinkInfo.put("id", resp.getId());
								schoolGroupDatas.add(arg2 + s + 1, userlinkInfo);
								s++;
							}

							// Refreshes after each inserted user, inside the loop.
							if (s > 0) {

								adapter.notifyDataSetChanged();

							}

						}
					} else if (level == 2) {
						// A class with no users stays collapsed and shows a message instead.
						int s = 0;
						UserlinkInfoResp user = new UserlinkInfoResp();
						for (int i = 0; i < allStudentDatas.size(); i++) {
							UserlinkInfoResp resp = (UserlinkInfoResp) allStudentDatas.get(i);
							if (resp.getSchoolgroupid() == id) {

								HashMap<String, Object> userlinkInfo = new HashMap<String, Object>();
								String[] phone = resp.getMobiles().split("\\|");
								userlinkInfo.put("name", resp.getUsername() + "   (" + phone[0] + ")");
								if (user.getId() == resp.getId()) {
									userlinkInfo.put("checked", 1);
								} else {
									userlinkInfo.put("checked", checked);
								}

								userlinkInfo.put("spread", 0);
								userlinkInfo.put("level", 3);
								userlinkInfo.put("parentid", resp.getSchoolgroupid());
								userlinkInfo.put("id", resp.getId());
								schoolGroupDatas.add(arg2 + s + 1, userlinkInfo);
								s++;
							}

						}
						if (s == 0) {
							HashMap<String, Object> temp = schoolGroupDatas.get(arg2);
							temp.put("spread", 0);
							schoolGroupDatas.set(arg2, temp);
							showToolTipText("该班级下还未有通讯录信息");
						} else {
							HashMap<String, Object> temp = schoolGroupDatas.get(arg2);
							temp.put("spread", 1);
							schoolGroupDatas.set(arg2, temp);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		// Saves the visible rows into the current tab's copy first, so checks made on this tab are
		// counted; the other tab's checks come from its saved copy. Teacher users are gathered
		// only once the teacher tab has been opened.
		btn_checkedUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tab == 3) {
					parentDatas.clear();
					parentDatas.addAll(schoolGroupDatas);
				} else {
					teacherDatas.clear();
					teacherDatas.addAll(schoolGroupDatas);
				}
				ArrayList<UserlinkInfoResp> result = new ArrayList<UserlinkInfoResp>();
				result.addAll(checkUser(parentDatas, allParent));
				if (teacherDatas != null) {
					result.addAll(checkUser(teacherDatas, allTeacher));
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The list goes to HomeActivity under key bunble1; REORDER_TO_FRONT brings an
				// existing HomeActivity in the task forward.
				bundle.putParcelableArrayList("bunble1", result);
				intent.putExtras(bundle);
				intent.setClass(Schoolgrouplist.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);

			}
		});

		chooseParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible list is saved into teacherDatas before the parent tab's saved rows
				// are restored; tapping the active tab changes nothing.
				if (tab == 3) {
					return;
				}
				tab = 3;
				if (teacherDatas == null) {
					teacherDatas = new ArrayList<HashMap<String, Object>>();

				}
				teacherDatas.clear();
				// addAll copies references, so the saved and the visible lists hold the same row
				// maps.
				teacherDatas.addAll(schoolGroupDatas);
				if (parentDatas != null) {
					schoolGroupDatas.clear();
					schoolGroupDatas.addAll(parentDatas);
				} else {
					queryContacts(3, "", 1);
				}
				adapter.notifyDataSetChanged();
				chooseParent.setBackgroundResource(R.drawable.menu2_focus);
				chooseTeacher.setBackgroundResource(R.drawable.menu2);

			}
		});

		chooseTeacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the first visit no teacher rows are saved, so teacherDatas is created and
				// teachers are loaded; the previous rows stay on screen until messageHandler
				// rebuilds them.
				if (tab == 0) {
					return;
				}
				tab = 0;
				parentDatas.clear();
				parentDatas.addAll(schoolGroupDatas);
				if (teacherDatas != null) {
					schoolGroupDatas.clear();
					schoolGroupDatas.addAll(teacherDatas);
				} else {
					teacherDatas = new ArrayList<HashMap<String, Object>>();
					queryContacts(0, "", 1);
				}
				adapter.notifyDataSetChanged();
				chooseParent.setBackgroundResource(R.drawable.menu2);
				chooseTeacher.setBackgroundResource(R.drawable.menu2_focus);
			}
		});

		btn_serach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// User type 2 searches tab 3 users and type 3 tab 0 users; other types search the
				// tab on screen. An empty key reloads the group tree through the normal chain, and
				// any other key lists matching users as flat rows.
				String key = serachText.getText().toString().trim();
				if (User.getInstance().getUserType() == 2) {
					queryContacts(3, key, 0);
				} else if (User.getInstance().getUserType() == 3) {
					queryContacts(0, key, 0);
				} else {
					queryContacts(tab, key, 0);
				}
				// Runs right after the request is queued, before its response arrives, so the
				// handler appends to an empty list. The response also replaces allParent or
				// allTeacher, so later expansion shows only matched users.
				schoolGroupDatas.clear();
			}
		});
	}

	// 查询学校分组信息
	public void initsGroupDatas(int usertype) {

		// Queues the group-list request with the session token, the mobile URL and an empty school
		// id; the response reaches messageHandler later as a message.
		progressDialog.setMessage("正在获取分组信息.请稍等....");

		Task task = new Task();
		task.setCmd(HttpCmd.schoolgrouplist.getValue());
		SchoolGroupListReq vo = new SchoolGroupListReq();
		vo.setToken(getApp().getAppDatas().getToken());
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		vo.setSchoolid("");
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices http = HttpServices.getInstance();
		http.tasksQueues.put(task);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	// 查询通讯录
	public void queryContacts(final int userType, final String key, final int searchType) {
		// searchType 1 or an empty key chains into initsGroupDatas; searchType 0 with a key builds
		// flat user rows.
		progressDialog.setMessage("正在获通讯录信息.请稍等....");
		// A new handler per call, capturing userType, key and searchType for the response.
		messageQueryHandler = new MyMessageHandler<Schoolgrouplist>(this) {
			@SuppressWarnings("unchecked")
			@Override
			protected void myHandleMessage(Schoolgrouplist outerInstance, Message msg) {
				@SuppressWarnings({ "rawtypes" })
				List datas;
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						datas = getDatas();

						if ((null == datas) || (datas.isEmpty())) {
							showToolTipText("没有加载到数据.");
							schoolGroupDatas.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							break;
						}
						allStudentDatas.clear();
						// The target list is chosen by tab at response time, not by userType, so a
						// search for another user type still lands in the current tab's list.
						if (tab == 3) {
							allParent.clear();
							allParent.addAll(datas);
						} else {
							allTeacher.clear();
							allTeacher.addAll(datas);
						}
						allStudentDatas.addAll(datas);
						if ((searchType == 1) || (key.equals(""))) {
							initsGroupDatas(userType);
							break;
						}

						if (searchType == 0) {

							for (int i = 0; i < allStudentDatas.size(); i++) {
								UserlinkInfoResp resp = (UserlinkInfoResp) allStudentDatas.get(i);
								HashMap<String, Object> userlinkInfo = new HashMap<String, Object>();
								String[] phone = resp.getMobiles().split("\\|");
								userlinkInfo.put("name", resp.getUsername() + "   (" + phone[0] + ")");
								userlinkInfo.put("checked", 0);
								userlinkInfo.put("spread", 0);
								userlinkInfo.put("level", 3);
								userlinkInfo.put("parentid", resp.getSchoolgroupid());
								userlinkInfo.put("id", resp.getId());
								// Search rows also carry the raw response and a from marker, which
								// other row builders do not set.
								userlinkInfo.put("resp", resp);
								userlinkInfo.put("from", "adressBookSearch");
								schoolGroupDatas.add(userlinkInfo);

							}
							adapter.notifyDataSetChanged();
						}

						break;

					default:
						// On failure the rows are emptied, and the adapter is refreshed if one
						// exists.
						schoolGroupDatas.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						handleXmlNot200(getXmlRespStatus());
						break;
					}
					break;
				default:
					schoolGroupDatas.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					handleHttpNot200(getHttpRespStatus());
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.userlinkinfo.getValue());
		UserlinkInfoReq vo = new UserlinkInfoReq();
		vo.setToken(getApp().getAppDatas().getToken());
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		// schoolgroupid, pageno and pagesize are sent as fixed values; only usertype and key vary
		// per call.
		vo.setUsertype(userType);
		vo.setSchoolgroupid(-1);
		vo.setKey(key);
		vo.setPageno(1);
		vo.setPagesize(0);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageQueryHandler);
		HttpServices http = HttpServices.getInstance();
		http.tasksQueues.put(task);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Looks up the toolbar views, shows the tab bar only to user types 0 and 1, binds a new
	 * RecentAdapter to schoolGroupDatas and registers the listeners. The button fields stay null
	 * until this first runs.
	 */
	public void initsView() {
		userTypeTabs = (LinearLayout) findViewById(R.id.lin_usertype);
		serachText = (EditText) findViewById(R.id.edi_serach);
		chooseParent = (Button) findViewById(R.id.btn_choose_parent);
		chooseTeacher = (Button) findViewById(R.id.btn_choose_teacher);
		btn_serach = (Button) findViewById(R.id.btn_serach);
		btn_checkedUsers = (Button) findViewById(R.id.btn_checked_users);
		findViewById(R.id.lin_addressbook_tools).setVisibility(View.VISIBLE);
		if ((User.getInstance().getUserType() == 0) || (User.getInstance().getUserType() == 1)) {
			userTypeTabs.setVisibility(View.VISIBLE);
		}
		adapter = new RecentAdapter(this, schoolGroupDatas);
		schoolGroupList.setAdapter(adapter);
		initListener();
	}

	@Override
	public void topLeftClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", Schoolgrouplist.class.getName());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	public static List<HashMap<String, Object>> getSchoolGroupDatas() {
		return schoolGroupDatas;
	}

	/**
	 * Replaces only the static reference; code in this class reads whichever list it holds at the
	 * time.
	 */
	public static void setSchoolGroupDatas(List<HashMap<String, Object>> schoolGroupDatas) {
		Schoolgrouplist.schoolGroupDatas = schoolGroupDatas;
	}

	@Override
	public void topRightClickHandler() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens HomeActivity with an empty bundle; false is returned for every key and the
		// superclass method is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public List<UserlinkInfoResp> checkUser(List<HashMap<String, Object>> tempDatas, List<Resp> tempUser) {
		List<UserlinkInfoResp> result = new ArrayList<UserlinkInfoResp>();

		for (int i = 0; i < tempDatas.size(); i++) {
			int checked;
			int level;
			int id;

			checked = (Integer) tempDatas.get(i).get("checked");
			level = (Integer) tempDatas.get(i).get("level");
			id = (Integer) tempDatas.get(i).get("id");

			if (checked == 1) {
				if (level == 1) {

					List<HashMap<String, Object>> temp = (List<HashMap<String, Object>>) tempDatas.get(i).get("classes");

					for (int j = 0; j < tempUser.size(); j++) {
						UserlinkInfoResp userlinkresp = (UserlinkInfoResp) tempUser.get(j);
						if (userlinkresp.getSchoolgroupid() == id) {
							result.add(userlinkresp);
						}
					}

					for (int k = 0; k < temp.size(); k++) {

						int tempID = (Integer) temp.get(k).get("id");

						for (int j = 0; j < tempUser.size(); j++) {
							UserlinkInfoResp userlinkresp = (UserlinkInfoResp) tempUser.get(j);

							if (userlinkresp.getSchoolgroupid() == tempID) {
								result.add(userlinkresp);
							}

						}
					}

					// 跳过已展开的下级条目
					int z = 1;
					// Skips expanded rows under a checked grade so they are not counted again:
					// rows grade (1), user (3), class (2), class (2), grade (1) at i = 0 end with
					// z = 4 and i = 3, and the loop resumes at the next grade.
					if ((i + z < tempDatas.size())) {
						int nextLevel = (Integer) tempDatas.get(i + z).get("level");
						while ((level < nextLevel) && (i + z < tempDatas.size())) {
							z++;
							if ((i + z < tempDatas.size())) {
								nextLevel = (Integer) tempDatas.get(i + z).get("level");
							}
						}
						i = i + z - 1;
					}
				} else if (level == 2) {
					for (int j = 0; j < tempUser.size(); j++) {
						UserlinkInfoResp userlinkresp = (UserlinkInfoResp) tempUser.get(j);
						if (userlinkresp.getSchoolgroupid() == id) {
							result.add(userlinkresp);
						}
					}
					// Same skip for a checked class, passing over its expanded users.
					int z = 1;
					if ((i + z < tempDatas.size())) {
						int nextLevel = (Integer) tempDatas.get(i + z).get("level");
						while ((level < nextLevel) && (i + z < tempDatas.size())) {
							z++;
							if ((i + z < tempDatas.size())) {
								nextLevel = (Integer) tempDatas.get(i + z).get("level");
							}
						}
						i = i + z - 1;
					}
				} else if (level == 3) {
					for (int j = 0; j < tempUser.size(); j++) {
						UserlinkInfoResp userlinkresp = (UserlinkInfoResp) tempUser.get(j);
						// Only the first user with this id is added.
						if (userlinkresp.getId() == id) {
							result.add(userlinkresp);
							break;

						}
					}
				}
			}
		}
		return result;
	}

	public static Schoolgrouplist getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// Drops queued responses so no handler runs against this activity after it is destroyed.
		this.messageHandler.removeCallbacksAndMessages(null);
		if (messageQueryHandler != null) {
			this.messageQueryHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
