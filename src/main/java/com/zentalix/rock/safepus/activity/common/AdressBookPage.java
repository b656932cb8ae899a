/*
 * Shows a contact book in one frame, with the parent list and the teacher list held in fragments
 * tagged "parent" and "teacher". onCreate picks the first fragment by user type. Later tab clicks
 * hide both fragments and show or create the chosen one, and currentTabsid records which one is
 * visible. Typing in the search box refilters the visible fragment's display list from its full
 * data. Tapping a contact stores it in currentResp and opens a dialog whose items and actions also
 * depend on the user type.
 */
package com.zentalix.rock.safepus.activity.common;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.rock.safepus.fragment.AddressBookFragment;
import com.zentalix.rock.safepus.fragment.ParentAdressBookFragment;
import com.zentalix.rock.safepus.fragment.TeacherAdressBookFragment;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录
 * 
 * 
 */
public class AdressBookPage extends SuperTopTitleActivity {
	// 家长列表
	private LinearLayout tabParent;
	// 老师列表
	private LinearLayout tabTeacher;

	private ImageView btn_image1, btn_image2;
	private ImageView image_parent, image_teacher;
	private EditText ediSearch;

	// 当前选中Tab
	private int currentTabsid;

	private ParentAdressBookFragment parentFragment;
	private TeacherAdressBookFragment teacherFragment;

	// 当前登录用户类别
	private int userType;
	private LinearLayout linTabs;

	private PopupWindow popupWindow;
	/**
	 * The builder is made on the first contact tap and then reused, so its items are fixed by the
	 * user type at that moment.
	 */
	private AlertDialog.Builder builder;
	private FragmentManager manager;

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.address_book);
		initConfig(getString(R.string.txl), true, "", false, "");
		tabParent = (LinearLayout) findViewById(R.id.tab_parent);
		tabTeacher = (LinearLayout) findViewById(R.id.tab_teacher);
		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		image_parent = (ImageView) findViewById(R.id.img_parent);
		image_parent.setImageResource(R.drawable.parentc);

		image_teacher = (ImageView) findViewById(R.id.img_teacher);
		ediSearch = (EditText) findViewById(R.id.edi_search);
		linTabs = (LinearLayout) findViewById(R.id.lin_tabs);

		// 初始化当前选择Tab(默认为家长列表)
		currentTabsid = tabParent.getId();
		// 初始化当前用户信息
		userType = User.getInstance().getUserType();

		// This same manager is used later for tab switching and for looking up the parent fragment
		// by tag during search.
		manager = getFragmentManager();

		removeRestoredFragments(manager, "parent", "teacher");

		FragmentTransaction transaction = manager.beginTransaction();
		// 用户类别为 3 时只显示老师列表，不显示家长列表
		if (userType == 3) {
			// Type 3 starts on the teacher tab with the tabs hidden, so only the teacher fragment
			// is ever added. Setting currentTabsid here makes search look up "teacher", which
			// exists.
			currentTabsid = tabTeacher.getId();
			linTabs.setVisibility(View.GONE);
			btn_image1.setVisibility(View.GONE);

			teacherFragment = new TeacherAdressBookFragment();
			teacherFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener() {

				@Override
				public void onChildItemClick(UserlinkInfoResp resp) {
					// currentResp must be set before onListChildClick, because the dialog listener
					// reads it when an item is chosen.
					currentResp = resp;
					onListChildClick();
				}
			});

			transaction.add(R.id.framlayout1, teacherFragment, "teacher");
		} else {
			// 用户类别为 2 时隐藏切换标签，只显示家长列表
			if (userType == 2) {
				linTabs.setVisibility(View.GONE);
				btn_image1.setVisibility(View.GONE);
			}

			parentFragment = new ParentAdressBookFragment();
			parentFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener() {

				@Override
				public void onChildItemClick(UserlinkInfoResp resp) {
					currentResp = resp;
					onListChildClick();
				}
			});

			transaction.add(R.id.framlayout1, parentFragment, "parent");
		}

		transaction.commit();

		initListener();
	}

	// tab 点击事件与搜索框监听
	public void initListener() {
		tabParent.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(11)
			public void onClick(View paramView) {
				// currentTabsid is updated first, so any search typed afterward targets this tab's
				// fragment.
				currentTabsid = tabParent.getId();
				initTabBg();
				btn_image1.setVisibility(View.VISIBLE);
				image_parent.setImageResource(R.drawable.parentc);

				FragmentTransaction transaction = manager.beginTransaction();
				// Hiding both fragments and then showing or adding one keeps exactly one fragment
				// visible. Each fragment is created once and reused afterward, so it keeps its
				// loaded data.
				clearFragment(transaction);
				if (parentFragment == null) {
					parentFragment = new ParentAdressBookFragment();
					parentFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener() {

						@Override
						public void onChildItemClick(UserlinkInfoResp resp) {
							currentResp = resp;
							onListChildClick();
						}
					});

					transaction.add(R.id.framlayout1, parentFragment, "parent");
				} else {
					transaction.show(parentFragment);
				}

				transaction.commit();
			}
		});

		tabTeacher.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(11)
			public void onClick(View paramView) {
				currentTabsid = tabTeacher.getId();
				initTabBg();
				btn_image2.setVisibility(View.VISIBLE);
				image_teacher.setImageResource(R.drawable.teacherc);

				FragmentTransaction transaction = manager.beginTransaction();
				clearFragment(transaction);
				if (teacherFragment == null) {
					teacherFragment = new TeacherAdressBookFragment();
					teacherFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener() {

						@Override
						public void onChildItemClick(UserlinkInfoResp resp) {
							currentResp = resp;
							onListChildClick();
						}
					});

					transaction.add(R.id.framlayout1, teacherFragment, "teacher");
				} else {
					transaction.show(teacherFragment);
				}

				transaction.commit();
			}
		});

		ediSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The key is read on every edit, so each keystroke rebuilds the visible list from
				// the full data rather than narrowing the previous result.
				String key = ediSearch.getText().toString();
				search(key);
			}
		});
	}

	@TargetApi(11)
	public void search(String key) {
		// The switch on R.id values works because currentTabsid only ever holds tabParent.getId()
		// or tabTeacher.getId(), which are R.id.tab_parent and R.id.tab_teacher.
		switch (currentTabsid) {
		case R.id.tab_parent:
			ParentAdressBookFragment parent = (ParentAdressBookFragment) manager.findFragmentByTag("parent");
			// An empty key clears the display list and leaves rebuilding it to the fragment's
			// initView. A non-empty key replaces the list with matches and only notifies the
			// adapter.
			if (StringUtil.isEmpty(key)) {
				LogUtil.info("key is empty");
				parent.getList().clear();
				parent.initView();
			} else {
				searchByKey(parent.getList(), parent.getUserDatas(), key);
				parent.getAdapter().notifyDataSetChanged();
			}
			break;
		case R.id.tab_teacher:
			TeacherAdressBookFragment teacher = (TeacherAdressBookFragment) getFragmentManager().findFragmentByTag("teacher");
			if (StringUtil.isEmpty(key)) {
				teacher.getList().clear();
				teacher.initView();
			} else {
				searchByKey(teacher.getList(), teacher.getUserDatas(), key);
				teacher.getAdapter().notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds list in place from userDatas, keeping entries whose username or mobiles contains
	 * key as a case-sensitive substring, and casts every element to UserlinkInfoResp. Each match
	 * becomes a flat level-0, type-1 row. For example, username "Li" with mobiles "111|222" and
	 * key "22" gives the row "Li(111|222)".
	 */
	public void searchByKey(List<AdressBookAdapterBean> list, List<Resp> userDatas, String key) {
		list.clear();
		// 设置数据
		Iterator<Resp> iterator = userDatas.iterator();
		while (iterator.hasNext()) {
			UserlinkInfoResp resp = (UserlinkInfoResp) iterator.next();
			if (resp.getUsername().contains(key) || resp.getMobiles().contains(key)) {
				AdressBookAdapterBean group = new AdressBookAdapterBean();
				group.setLevel(0);
				group.setType(1);
				group.setName(resp.getUsername() + "(" + resp.getMobiles() + ")");
				group.setResp(resp);
				group.setGroupName(resp.getUsername());
				group.setPhoneNumber(resp.getMobiles());
				list.add(group);

			}
		}
	}

	@TargetApi(11)
	public void clearFragment(FragmentTransaction transaction) {
		// Only fragments that exist are hidden. A null one was never created, for example the
		// teacher fragment before its tab is first clicked.
		if (parentFragment != null) {
			transaction.hide(parentFragment);
		}

		if (teacherFragment != null) {
			transaction.hide(teacherFragment);

		}
	}

	// 列表孩子点击事件
	private UserlinkInfoResp currentResp;
	/**
	 * Created together with the builder and shared by every later dialog. It reads currentResp
	 * when clicked, so it always acts on the most recently tapped contact.
	 */
	private DialogInterface.OnClickListener listener;

	public void onListChildClick() {
		// The builder and listener are set up only on the first tap. Later taps just show the same
		// dialog again.
		if (builder == null) {
			ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.dialog);
			builder = new AlertDialog.Builder(contextThemeWrapper);
			if (listener == null) {
				listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item indexes follow popItem. For users other than type 3: 0 is platform
						// SMS, 1 is phone SMS, 2 is a call and 3 is cancel. Type 3 has no platform
						// item, so 0 is phone SMS, 1 is a call, and 2 is cancel, which the type
						// check in case 2 skips.
						switch (which) {
						// 发送短信
						case 0:
							if (User.getInstance().getUserType() != 3) {
								// The account matching R.string.test_username is refused the
								// platform SMS screen.
								if (User.getInstance().getUsername().equals(getString(R.string.test_username))) {
									showToolTipText("此模块无权限使用！");
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("phoneNumber", getPhoneNumber(currentResp.getMobiles()));
									// 设置官方短信信息
									List<UserlinkInfoResp> list = new ArrayList<UserlinkInfoResp>();
									list.add(currentResp);
									// The chosen contact reaches SendSms as a one-item list stored
									// on the application object, alongside the comma-joined
									// numbers in the bundle.
									getApp().setList(list);
									IntentUtil.switchIntent(AdressBookPage.this, SendSms.class, bundle);
								}
							} else {
								Uri smsToUri = Uri.parse("smsto:" + getPhoneNumber(currentResp.getMobiles()));
								Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
								startActivity(mIntent);
							}
							break;
						// 发送短信
						case 1:

							if (User.getInstance().getUserType() != 3) {
								Uri smsToUri = Uri.parse("smsto:" + getPhoneNumber(currentResp.getMobiles()));
								Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
								startActivity(mIntent);
							} else {
								// 拨打电话
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + currentResp.getMobiles().split("\\|")[0]));
								startActivity(intent);
							}
							break;
						// 拨打电话
						case 2:
							if (User.getInstance().getUserType() != 3) {
								// 拨打电话
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + currentResp.getMobiles().split("\\|")[0]));
								startActivity(intent);
							}
							break;
						default:
							break;
						}

					}
				};
			}
			// 根据用户类别弹出短信跟电话按钮
			builder.setItems(popItem(userType), listener);

		}
		builder.show();
	}

	/**
	 * 短信号码处理 1，2，3
	 * 
	 * @param mobiles
	 * @return
	 */
	private String getPhoneNumber(String mobiles) {
		// Turns the "|"-separated numbers into one comma-separated recipient string, e.g.
		// "111|222|333" becomes "111,222,333".
		return mobiles.replace("|", ",");
	}

	/**
	 * The userType parameter is not read. The choice comes from the User singleton, which must
	 * match the indexes the dialog listener expects.
	 */
	public String[] popItem(int userType) {
		String[] s;
		if (User.getInstance().getUserType() != 3) {
			s = new String[] { "通过平台发送短信", "通过手机发送短信", "拨打电话", "取消" };
		} else {
			s = new String[] { "通过手机发送短信", "拨打电话", "取消" };
		}
		return s;
	}

	/**
	 * Resets both tabs to unselected icons and hides both indicators. The click handlers then mark
	 * the chosen tab as selected.
	 */
	public void initTabBg() {
		image_parent.setImageResource(R.drawable.parent);
		image_teacher.setImageResource(R.drawable.teacher);
		btn_image1.setVisibility(View.INVISIBLE);
		btn_image2.setVisibility(View.INVISIBLE);
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {

	}
}
