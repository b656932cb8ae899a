/*
 * Shows card records in two tabs that share one container, framelayout1: a full list fragment and
 * a not-to-school list fragment. A tab click hides every fragment that exists and shows the chosen
 * one. The full list is added when the screen is built; the other fragment is added only on the
 * first click of its tab. The top-right button is visible only on the second tab and opens a
 * drop-down of time ranges. Picking a range sets it on the not-to-school fragment, clears that
 * fragment's list and reloads it.
 */
package com.zentalix.rock.safepus.activity.common;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.fragment.AllCardListFragment;
import com.zentalix.rock.safepus.fragment.NotToSchoolCardListFragment;
import com.zentalix.zb.util.ListViewUtil;

public class QuerycardList extends SuperTopTitleActivity {
    
    /**
     * Created on the first top-right click and reused afterwards, so later clicks only show or
     * dismiss it.
     */
    private PopupWindow popwindow;
    
    private ListView listTimeSetting;
    
    private Button tabAll, tabNotToSchool;
    
    private ImageView btn_image1, btn_image2;
    
    private AllCardListFragment allFragment;
    
    private NotToSchoolCardListFragment notToSchoolCardListFragment;
    
    private FragmentManager manager;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_querycard_list_page);
        super.initConfig(getString(R.string.kqdk), true, "", true, "查询");
        // The screen opens on the full-list tab, where the time-range button has no use, so the
        // button stays hidden until the second tab is chosen.
        top_right.setVisibility(View.GONE);
        manager = getFragmentManager();
        // A recreated screen (e.g. on rotation) gets its fragments back from the saved state.
        allFragment = (AllCardListFragment) manager.findFragmentByTag("all");
        notToSchoolCardListFragment = (NotToSchoolCardListFragment) manager.findFragmentByTag("notToSchool");
        // The fragment is added only when it was not already restored under the tag "all"; adding
        // it again would put a second copy into the same container.
        if (allFragment == null) {
            allFragment = new AllCardListFragment();
            FragmentTransaction trans = manager.beginTransaction();
            trans.add(R.id.framelayout1, allFragment, "all");
            trans.commit();
        }
        initView();
    }
    
    /**
     * Builds the time-range drop-down and shows it under the top-right button;
     * topRightClickHandler calls this only while popwindow is still null.
     */
    public void initPop() {
        View view = View.inflate(this, R.layout.pop_card_time_setting, null);
        listTimeSetting = (ListView)view.findViewById(R.id.list_pop_time_setting);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.array_adapter);
        adapter.add("今天上午");
        adapter.add("今天下午");
        adapter.add("昨天");
        adapter.add("一周以内");
        listTimeSetting.setAdapter(adapter);
        listTimeSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // notToSchoolCardListFragment is non-null here because the popup is reached only
                // through the top-right button, and that button becomes visible only after the
                // second tab's click has created the fragment.
                progressBar.setVisibility(View.VISIBLE);
                // position is the row, 0 to 3, in the order the entries are added above.
                // Reordering those entries changes the value passed on.
                notToSchoolCardListFragment.setTimetype(position);
                // The old rows are cleared before initDatas(1) so the reload for the new range
                // starts from an empty list.
                notToSchoolCardListFragment.getList().clear();
                notToSchoolCardListFragment.initDatas(1);
                popwindow.dismiss();
            }
        });
        // The width is three times the top-right button's width; the height comes from
        // ListViewUtil, measured on the list after its adapter has been set.
        popwindow = new PopupWindow(view, top_right.getWidth() * 3, ListViewUtil.getListViewHeight(listTimeSetting));
        // 需要设置一下此参数，点击外边可消失
        popwindow.setFocusable(true);
        //设置背景色
        popwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_square));
        //点击外边可消失
        popwindow.setOutsideTouchable(true);
        popwindow.showAsDropDown(top_right);
    }
    
    public void initView() {
        tabAll = (Button)findViewById(R.id.tab1);
        tabNotToSchool = (Button)findViewById(R.id.tab2);
        btn_image1 = (ImageView)findViewById(R.id.btn_image1);
        btn_image2 = (ImageView)findViewById(R.id.btn_image2);
        
        initListener();
    }
    
    public void initListener() {
        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                // Hides the time-range button, since the range applies only to the not-to-school
                // fragment.
                top_right.setVisibility(View.GONE);
                // Clears both tab markers before the chosen one is shown, so after the click only
                // one marker is visible.
                initTabBg();
                btn_image1.setVisibility(View.VISIBLE);
                FragmentTransaction trans = manager.beginTransaction();
                // Every existing fragment is hidden in the same transaction that shows the chosen
                // one, so only one list is visible in the shared container.
                hideFragment(trans);
                trans.show(allFragment);
                trans.commit();
            }
        });
        
        tabNotToSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                top_right.setVisibility(View.VISIBLE);
                initTabBg();
                btn_image2.setVisibility(View.VISIBLE);
                FragmentTransaction trans = manager.beginTransaction();
                hideFragment(trans);
                // On the first visit the fragment is created and added under the tag
                // "notToSchool"; later visits show the hidden instance, which keeps its loaded
                // list.
                if (notToSchoolCardListFragment == null) {
                    notToSchoolCardListFragment = new NotToSchoolCardListFragment();
                    trans.add(R.id.framelayout1, notToSchoolCardListFragment, "notToSchool");
                } else {
                    trans.show(notToSchoolCardListFragment);
                }
                trans.commit();
            }
        });
    }
    
    public void initTabBg() {
        btn_image1.setVisibility(View.INVISIBLE);
        btn_image2.setVisibility(View.INVISIBLE);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void hideFragment(FragmentTransaction trans) {
        // The null checks are needed because the second fragment does not exist until its tab is
        // first clicked.
        if (allFragment != null) {
            trans.hide(allFragment);
        }
        if (notToSchoolCardListFragment != null) {
            trans.hide(notToSchoolCardListFragment);
        }
    }
    
    @Override
    public void topLeftClickHandler() {
        finish();
    }
    
    @Override
    public void topRightClickHandler() {
        // The first click builds and shows the popup; later clicks switch between dismissing it
        // and showing it again under the button.
        if (popwindow == null) {
            initPop();
        } else if (popwindow.isShowing()) {
            popwindow.dismiss();
        } else {
            popwindow.showAsDropDown(top_right);
        }
    }
    
}
