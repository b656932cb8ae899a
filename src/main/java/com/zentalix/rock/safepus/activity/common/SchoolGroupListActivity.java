/*
 * Lets the user pick contacts from an address book split into a parent list and a teacher list,
 * each a fragment in framlayout1 tagged "parent" or "teacher". User type decides what appears:
 * type 3 sees only teachers, type 2 sees only parents with the tabs and dots hidden, and everyone
 * else gets both tabs. currentTabsid records the shown tab, and the search box filters that tab's
 * rows in place. The right title button collects the users of checked rows from both lists into
 * userlist, hands them to getApp().setList and closes the screen, while back and the left button
 * only close it.
 */
package com.zentalix.rock.safepus.activity.common;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.rock.safepus.fragment.ParentAdressBookFragment;
import com.zentalix.rock.safepus.fragment.TeacherAdressBookFragment;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchoolGroupListActivity extends SuperTopTitleActivity {

    private LinearLayout tabParent;
    private LinearLayout tabTeacher;
    private ImageView btn_image1, btn_image2;// 点击，两个小圆点
    private ImageView image_parent, image_teacher;// 上方的切换按钮
    private EditText ediSearch;

    private FragmentManager manager;
    private ParentAdressBookFragment parentFragment;
    private TeacherAdressBookFragment teacherFragment;
    private LinearLayout linTabs;

    /**
     * Holds the view id of the selected tab. search compares it with R.id.tab_parent and
     * R.id.tab_teacher to choose which fragment to filter.
     */
    private int currentTabsid;
    /**
     * Filled by getCheckedUser during chooseUser, and cleared at the start of each chooseUser.
     */
    ArrayList<UserlinkInfoResp> userlist = new ArrayList<>();
    //判断用户类型
    private int userType;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book);
        initConfig("通讯录", true, "", true, "完成");
        tabParent = (LinearLayout) findViewById(R.id.tab_parent);
        tabTeacher = (LinearLayout) findViewById(R.id.tab_teacher);
        btn_image1 = (ImageView) findViewById(R.id.btn_image1);
        btn_image2 = (ImageView) findViewById(R.id.btn_image2);
        image_parent = (ImageView) findViewById(R.id.img_parent);
        // The parent tab starts selected, so its highlighted image is set here. initTabBg later
        // swaps both tab images back to the plain ones.
        image_parent.setImageResource(R.drawable.parentc);
        image_teacher = (ImageView) findViewById(R.id.img_teacher);
        ediSearch = (EditText) findViewById(R.id.edi_search);
        linTabs = (LinearLayout) findViewById(R.id.lin_tabs);

        userType = User.getInstance().getUserType();

        currentTabsid = tabParent.getId();
        manager = getFragmentManager();

        removeRestoredFragments(manager, "parent", "teacher");

        FragmentTransaction transaction = manager.beginTransaction();
        if (userType == 3) {
            linTabs.setVisibility(View.GONE);
            KLog.i(userType);
            teacherFragment = new TeacherAdressBookFragment();
            transaction.add(R.id.framlayout1, teacherFragment, "teacher");
            // only the teacher list exists, so searches must target it
            currentTabsid = tabTeacher.getId();
        } else {
            // Type 2 users keep only the parent list. With the tabs hidden, the teacher fragment
            // is never created and chooseUser skips it.
            if (userType == 2) {
                linTabs.setVisibility(View.GONE);
                btn_image1.setVisibility(View.GONE);
                btn_image2.setVisibility(View.GONE);
            }
            KLog.i(userType);
            parentFragment = new ParentAdressBookFragment();
            transaction.add(R.id.framlayout1, parentFragment, "parent");
        }
        transaction.commit();

        initListener();
    }

    public void initListener() {
        tabParent.setOnClickListener(new View.OnClickListener() {

            @TargetApi(11)
            @Override
            public void onClick(View v) {
                // Both tab listeners follow the same steps: record the tab, reset both images and
                // dots, highlight this tab, hide the existing fragments, then add this fragment
                // once or show it again. A hidden fragment keeps its rows and check marks across
                // tab switches.
                currentTabsid = tabParent.getId();
                initTabBg();
                image_parent.setImageResource(R.drawable.parentc);
                btn_image1.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = manager.beginTransaction();
                clearFragment(transaction);
                if (parentFragment == null) {
                    parentFragment = new ParentAdressBookFragment();
                    transaction.add(R.id.framlayout1, parentFragment, "parent");
                } else {
                    transaction.show(parentFragment);
                }
                transaction.commit();
            }
        });
        tabTeacher.setOnClickListener(new View.OnClickListener() {

            @TargetApi(11)
            @Override
            public void onClick(View v) {
                currentTabsid = tabTeacher.getId();
                initTabBg();
                image_teacher.setImageResource(R.drawable.teacherc);
                btn_image2.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = manager.beginTransaction();
                clearFragment(transaction);
                if (teacherFragment == null) {
                    teacherFragment = new TeacherAdressBookFragment();
                    transaction.add(R.id.framlayout1, teacherFragment,
                            "teacher");
                } else {
                    transaction.show(teacherFragment);
                }
                transaction.commit();
            }
        });

        ediSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = ediSearch.getText().toString();
                search(key);
            }
        });
    }

    /**
     * <p>说明: 条件判断关键字查询</p>
     *
     * @param key
     */
    @TargetApi(11)
    public void search(String key) {
        // With an empty key, the fragment's row list is cleared and its initView is called. Any
        // other key rebuilds the rows from getUserDatas through searchByKey and then notifies the
        // adapter.
        switch (currentTabsid) {
            case R.id.tab_parent:
                ParentAdressBookFragment parent = (ParentAdressBookFragment) getFragmentManager()
                        .findFragmentByTag("parent");
                if (StringUtil.isEmpty(key)) {
                    parent.getList().clear();
                    parent.initView();
                } else {
                    searchByKey(parent.getList(), parent.getUserDatas(), key);
                    parent.getAdapter().notifyDataSetChanged();
                }
                break;

            case R.id.tab_teacher:
                TeacherAdressBookFragment teacher = (TeacherAdressBookFragment) getFragmentManager()
                        .findFragmentByTag("teacher");
                if (StringUtil.isEmpty(key)) {
                    teacher.getList().clear();
                    teacher.initView();
                } else {
                    searchByKey(teacher.getList(), teacher.getUserDatas(), key);
                    teacher.getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * <p>说明: 关键字查询</p>
     *
     * @param list
     * @param userDatas
     * @param key
     */
    public void searchByKey(List<AdressBookAdapterBean> list,
                            List<Resp> userDatas, String key) {
        // Replaces the rows instead of filtering them, so each key is tested against every entry
        // in userDatas. A shorter key typed after a longer one finds the wider set again. Each
        // entry is cast to UserlinkInfoResp and matches when its username or its getMobiles()
        // contains key.
        list.clear();
        Iterator<Resp> iterator = userDatas.iterator();
        while (iterator.hasNext()) {
            UserlinkInfoResp resp = (UserlinkInfoResp) iterator.next();
            if (resp.getUsername().contains(key) || resp.getMobiles().contains(key)) {
                // Each match becomes a flat row of level 0 and type 1 that carries its resp.
                // chooseUser therefore treats it as a top-level row, and getCheckedUser adds its
                // resp directly. The name shown is the username followed by the mobiles in
                // parentheses.
                AdressBookAdapterBean group = new AdressBookAdapterBean();
                group.setLevel(0);
                group.setRightBtnVisible(true);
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
        if (parentFragment != null) {
            transaction.hide(parentFragment);
        }
        if (teacherFragment != null) {
            transaction.hide(teacherFragment);
        }
    }

    public void onListChildClick(String phoneNumber) {

    }

    /**
     * Tab listeners call this first and then highlight their own image and dot.
     */
    public void initTabBg() {
        image_parent.setImageResource(R.drawable.parent);
        image_teacher.setImageResource(R.drawable.teacher);

        btn_image1.setVisibility(View.INVISIBLE);
        btn_image2.setVisibility(View.INVISIBLE);
    }

    /**
     * A type-1 row is a single user and adds its resp. Any other type is a group: its type-1
     * children are added and its other children are walked recursively, whether or not each child
     * is checked. For a group holding user A and a subgroup holding user B, A is added, then B. A
     * user reached twice is added twice.
     */
    public void getCheckedUser(AdressBookAdapterBean bean) {
        if (bean.getType() == 1) {
            userlist.add(bean.getResp());
        } else {

            for (AdressBookAdapterBean b : bean.getChild()) {
                if (b.getType() == 1) {
                    userlist.add(b.getResp());
                } else {
                    getCheckedUser(b);
                }
            }
        }
    }

    /**
     * <p>说明: 重要控点</p>
     */
    public void chooseUser() {
        userlist.clear();
        if (parentFragment != null) {
            // level is that of the group taken last while the rows below it are deeper, i.e. its
            // own rows; the first row at that level or above leaves the group and resets it. A
            // checked item inside a taken group is skipped, because getCheckedUser already
            // collected it through the group. Items deeper than 100 are never taken.
            int level = 100;

            // For rows G (level 0, checked), U1 (1, checked), H (0) and U2 (1, checked): G sets
            // level to 0 and collects its users, and U1 is skipped as part of G. H resets level to
            // 100, so U2 sets level to 1 and is collected on its own.
            for (AdressBookAdapterBean b : parentFragment.getList()) {
                if (b.getLevel() <= level) {// 已离开上次选取的分组
                    level = 100;
                }
                if (b.isChecked()) {// 若该项是被选中的
                    if (b.getLevel() <= level) {// 小于等于当前level
                        level = b.getLevel();
                        getCheckedUser(b);
                    }
                }
            }
        }

        // Runs the same walk over the teacher list. A tab that was never opened leaves its
        // fragment null and adds nothing.
        if (teacherFragment != null) {

            int level = 100;

            for (AdressBookAdapterBean b : teacherFragment.getList()) {
                if (b.getLevel() <= level) {// 已离开上次选取的分组
                    level = 100;
                }
                if (b.isChecked()) {// 若该项是被选中的
                    if (b.getLevel() <= level) {//小于等于当前level
                        level = b.getLevel();
                        getCheckedUser(b);
                    }
                }
            }
        }
        // Hands the collected users to the application object before closing.
        getApp().setList(userlist);
        finish();
    }

    @Override
    public void topLeftClickHandler() {
        finish();
    }

    /**
     * The right title button, labelled "完成" in onCreate, is what triggers chooseUser.
     */
    @Override
    public void topRightClickHandler() {
        chooseUser();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity without storing a selection; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
