/*
 * Lets the user pick notice recipients from a school's grade and class tree and hands the picks to
 * SendNotice. onCreate reads the serialized MyschoolgroupResp extra and queues a schoolgrouplist
 * request on HttpServices. myMessageHandler turns a successful reply into one row map per grade in
 * the static schoolGroupDatas, and only then builds the adapter and the click listener. Clicks
 * expand or collapse a grade by inserting or removing its class rows in that same list, and toggle
 * a class's checked flag. The right title button walks the rows, builds a summary map per checked
 * row, stores the list in SendNotice.chooseItem and brings SendNotice to the front.
 */
package com.zentalix.rock.safepus.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.common.SendNotice;
import com.zentalix.rock.safepus.adapter.NoticeAdapter;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人
 * 
 */
public class ChooseNoticeName extends SuperTopTitleActivity {

    /**
     * Scratch list of class maps (name, id), replaced for each grade while rows are built, so each
     * grade's "classes" entry keeps its own list.
     */
    private List<HashMap<String, Object>> classdatas;
    private BaseAdapter adapter;
    // 定义ListView并获得对象
    private ListView schoolGroupList;
    /**
     * Flat row list behind the adapter: level-1 grade rows and, when expanded, their level-2 class
     * rows just below. Each row holds name, checked and spread (0 or 1), id, parentid and level,
     * and grades also hold classes. It is static, so it outlives this activity and is replaced on
     * each successful reply.
     */
    private static List<HashMap<String, Object>> schoolGroupDatas;
    
    /**
     * Kept across topRightClickHandler runs and reset to 0 only in onCreate.
     */
    private int size;
    private LoadingProgressBar loadPro;
    private MyschoolgroupResp myschoolgroupResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry extras with a MyschoolgroupResp under this key;
        // its userinfo classid filters the rows for teacher accounts.
        myschoolgroupResp = (MyschoolgroupResp) getIntent().getExtras()
                .getSerializable("myschoolgroupResp");
        //测试classid
        Log.i("wst", "" + myschoolgroupResp.getUserinfo().getClassid());
        setContentView(R.layout.activity_schoolgrouplist);
        super.initConfig("选择收件人", true, "", true, "完成");
        schoolGroupList = (ListView) findViewById(R.id.schoolgrouplist);
        loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
        size = 0;
        // Rows, adapter and listener appear only once the reply arrives, so until then the list
        // has no adapter and clicks do nothing.
        initsGroupDatas();

    }
    /**
     * Called from initsView after the adapter exists. Every branch edits schoolGroupDatas in place
     * and calls notifyDataSetChanged, so the adapter redraws from the same list.
     */
    public void initListener(){
        schoolGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long itemId) {
                    //点击年级或者班级分组，张开或者收缩
                    List<HashMap<String, Object>> datas = (List<HashMap<String, Object>>) schoolGroupDatas.get(position).get("classes");
                    // A level-2 row has no classes entry, so datas is null there; it is only used
                    // in the level-1 branch.
                    int spread = (int) schoolGroupDatas.get(position).get("spread");
                    int level = (Integer) schoolGroupDatas.get(position).get("level");
                    int id = (Integer) schoolGroupDatas.get(position).get("id");
                    int checked = (Integer)schoolGroupDatas.get(position).get("checked");
                    if(spread == 0){
                        if(level == 1){
                            HashMap<String, Object> map = schoolGroupDatas.get(position);
                            // spread becomes 1 even when the grade has no classes, so the next
                            // click takes the collapse branch, which then finds nothing to remove.
                            map.put("spread", 1);
                            schoolGroupDatas.set(position, map);
                            if(datas.size() > 0){
                                for(int i = 0 ; i < datas.size() ; i ++ ){
                                    HashMap<String, Object> map1 = new HashMap<String, Object>();
                                    map1.put("name", datas.get(i).get("name")) ;
                                    map1.put("checked", checked);
                                    map1.put("spread", 0);
                                    map1.put("level", 2);
                                    map1.put("id", datas.get(i).get("id"));
                                    map1.put("parentid", id);
                                    // Index position + i + 1 places the classes right below their
                                    // grade in their original order. Each starts with the grade's
                                    // checked state and the grade's id as parentid.
                                    schoolGroupDatas.add(position + i + 1, map1);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            else{
                                showToolTipText("该年纪下还未分配班级！");
                            }
                            
                        }
                        else if(level == 2){
                            //班级点击选中，或者取消
                            HashMap<String, Object> map = schoolGroupDatas.get(position);
                            if(checked == 1){
                                checked = 0 ;
                            }
                            else{
                                checked = 1;
                            }
                            map.put("checked", checked);
                            map.put("spread", 0);
                            schoolGroupDatas.set(position, map);
                            adapter.notifyDataSetChanged();
                            // Walks back to the nearest row above with a lower level, the grade
                            // owning this class, and clears that grade's checked flag. Example:
                            // rows G(1), C1(2), C2(2); clicking C2 at position 2 reads position 1
                            // (level 2, go on), then position 0 (level 1, stop), so G is
                            // unchecked.
                            int increase = 1;
                            int level2 = (Integer) schoolGroupDatas.get(position-increase).get("level");
                            while(level <= level2){
                                increase++;
                                level2 = (Integer) schoolGroupDatas.get(position-increase).get("level");
                            }
                            HashMap<String, Object> map1 = schoolGroupDatas.get(position-increase);
                            map1.put("checked", 0);
                            
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else{
                        // Expanded row: a grade collapses, and a level-2 row gets its checked flag
                        // cleared.
                        HashMap<String, Object> map = schoolGroupDatas.get(position);
                        map.put("spread", 0);
                        schoolGroupDatas.set(position, map);
                        // Reads the row after the clicked one; the last row (a grade with no
                        // classes) has none and takes its own level, so nothing is removed.
                        int level2 = position + 1 < schoolGroupDatas.size() ? (Integer) schoolGroupDatas.get(position+1).get("level") : level;
                        if(level == 1){
                            // Removes the rows after the grade while they have a higher level,
                            // that is its class rows, stopping at the next grade or at the end of
                            // the list. Example: G1, C1, C2, G2 with G1 clicked removes C1 and C2,
                            // then stops at G2.
                            while(level < level2){
                                schoolGroupDatas.remove(position+1);
                                if(position >= schoolGroupDatas.size() - 1)
                                    break;
                                level2 = (Integer) schoolGroupDatas.get(position+1).get("level");
                            }
                            
                        }
                        else{
                            // map1 is the same map as above, so spread ends back at 1 and only
                            // checked changes, to 0.
                            HashMap<String, Object> map1 = schoolGroupDatas.get(position);
                            map1.put("checked", 0);
                            map1.put("spread", 1);
                            schoolGroupDatas.set(position, map1);
                        }
                        adapter.notifyDataSetChanged();
                    }
            }
            
        });
    }
    /*
     * 请求学校分组数据，交给HttpServices的任务队列处理。
     * */
    public void initsGroupDatas() {
        // Stays visible until the handler dismisses it, with a message when the reply holds no
        // data.
        loadPro.show();
        Task task = new Task();
        task.setCmd(HttpCmd.schoolgrouplist.getValue());
        // 构建请求参数
        SchoolGroupListReq vo = new SchoolGroupListReq();
        vo.setToken(getApp().getAppDatas().getToken());
        vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
        vo.setSchoolid("");
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        // Only enqueues the task; the result later arrives as a message on myMessageHandler, which
        // builds the rows and calls initsView.
        task.setHandler(myMessageHandler);
        HttpServices.getInstance().tasksQueues.put(task);
    }

    /*
     * 数据获取后，初始化列表视图
     */
    public void initsView() {
        // The adapter shares schoolGroupDatas, so the listener's in-place edits show after
        // notifyDataSetChanged.
        adapter = new NoticeAdapter(this, schoolGroupDatas);
        schoolGroupList.setAdapter(adapter);
        initListener();
    }

    /**
     * Builds rows only when both the HTTP status and the XML status are 200; other codes go to
     * handleHttpNot200 or handleXmlNot200 and leave the list as it was.
     */
    private MyMessageHandler<ChooseNoticeName> myMessageHandler = new MyMessageHandler<ChooseNoticeName>(
            this) {
        @SuppressWarnings("unchecked")
        @Override
        protected void myHandleMessage(ChooseNoticeName theActivity, Message msg) {
            switch (getHttpRespStatus()) {
            case 200:
                switch (getXmlRespStatus()) {
                case 200:
                    List<SchoolgrouplistResp> schoolgrouplistResps = (List<SchoolgrouplistResp>) getDatas();
                    // Holds the first grade row added; every later grade is skipped when its name
                    // equals that first grade's name.
                    HashMap<String, Object> preMap = new HashMap<String, Object>();
                    if (schoolgrouplistResps == null
                            || schoolgrouplistResps.isEmpty()) {
                        // No rows or adapter are set up on this path, so schoolGroupDatas keeps
                        // its earlier value, or null.
                        loadPro.dismissPro("未获取到数据！");
                        break;
                    }

                    loadPro.dismiss();
                    // A fresh list; initsView below makes a new adapter over it.
                    schoolGroupDatas = new ArrayList<HashMap<String, Object>>();
                    
                    // 用户类型不为2：取全部年级及其班级
                    if (User.getInstance().getUserType() != User.TEACHER_ACCOUNT) {
                        for (SchoolgrouplistResp resp : schoolgrouplistResps) {
                            // Each grade becomes a row whose classes list holds every level-2
                            // entry whose parent_id is that grade's id. A grade's parentid is its
                            // own id, which topRightClickHandler matches against its classes'
                            // parentid.
                            if (resp.getInfo_level() == 1) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("name", resp.getName());
                                map.put("checked", 0);
                                map.put("spread", 0);
                                map.put("id", resp.getId());
                                map.put("parentid", resp.getId());
                                map.put("level", resp.getInfo_level());
                                classdatas = new ArrayList<HashMap<String, Object>>();
                                // Scans the whole reply again for each grade, so the order of
                                // grades and classes in the reply does not matter.
                                for (SchoolgrouplistResp r : schoolgrouplistResps) {
                                    if (r.getInfo_level() == 2
                                            && r.getParent_id() == resp.getId()) {
                                        HashMap<String, Object> m = new HashMap<String, Object>();
                                        m.put("name", r.getName());
                                        m.put("id", r.getId());
                                        classdatas.add(m);
                                    }
                                }
                                map.put("classes", classdatas);
                                if (preMap.size() == 0) {
                                    preMap = map;
                                    schoolGroupDatas.add(map);
                                } else {
                                    if (!preMap.get("name").equals(
                                            map.get("name"))) {
                                        schoolGroupDatas.add(map);
                                    }
                                }
                            }
                        }
                    }
                    // 用户类型为2：只取用户所在班级
                    else {
                        for (SchoolgrouplistResp resp : schoolgrouplistResps) {
                            Log.i("wst",resp.toString());
                            if (resp.getInfo_level() == 1) {
                                int flag = 0 ;
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                classdatas = new ArrayList<HashMap<String, Object>>();
                                // Unlike the other branch, the grade fields and the add attempt
                                // sit inside this scan. Each pass that continue does not skip
                                // rewrites the same map and, once flag is 1, tries to add it under
                                // the preMap name check.
                                for (SchoolgrouplistResp r : schoolgrouplistResps) {
                                    if (r.getInfo_level() == 2
                                            && r.getParent_id() == resp.getId()) {
                                        HashMap<String, Object> m = new HashMap<String, Object>();
                                        m.put("name", r.getName());
                                        m.put("id", r.getId());
                                        // Only the user's own class is kept. The grade's other
                                        // classes are skipped, and a grade enters the list only
                                        // once flag is 1.
                                        if(r.getId() == myschoolgroupResp.getUserinfo().getClassid()){
                                            flag = 1;
                                            classdatas.add(m);
                                        }
                                        else{
                                            continue;
                                        }
                                    }
                                    map.put("name", resp.getName());
                                    map.put("checked", 0);
                                    map.put("spread", 0);
                                    map.put("id", resp.getId());
                                    map.put("parentid", resp.getId());
                                    map.put("level", resp.getInfo_level());
                                    map.put("classes", classdatas);
                                    if (flag == 1) {
                                        if (preMap.size() == 0) {
                                            preMap = map;
                                            schoolGroupDatas.add(map);
                                        } else {
                                            if (!preMap.get("name").equals(
                                                    map.get("name"))) {
                                                schoolGroupDatas.add(map);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs for both user types once the rows are built.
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

    /**
     * Static access to the row list, shared by every instance of this screen.
     */
    public static List<HashMap<String, Object>> getSchoolGroupDatas() {
        return schoolGroupDatas;
    }

    public static void setSchoolGroupDatas(
            List<HashMap<String, Object>> schoolGroupDatas) {
        ChooseNoticeName.schoolGroupDatas = schoolGroupDatas;
    }

    @Override
    public void topLeftClickHandler() {
        finish();

    }

    /**
     * Builds one summary map per checked row, with id, info_level, a size and sometimes a name.
     * After a checked grade's map is added, its expanded class rows are skipped.
     */
    @Override
    public void topRightClickHandler() {
        List<HashMap<String, Object>> choosedItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        int flag;
        // Before a reply (or after an empty or failed one) there are no rows, so nothing is chosen.
        for (int i = 0; schoolGroupDatas != null && i < schoolGroupDatas.size(); i++) {
            int checked = (Integer) schoolGroupDatas.get(i).get("checked");
            int id = (Integer) schoolGroupDatas.get(i).get("id");
            int parentid1 = (Integer) schoolGroupDatas.get(i).get("parentid");
            int level = (Integer) schoolGroupDatas.get(i).get("level");
            if (checked == 1) {
                map = new HashMap<String, Object>();
                map.put("id", id);
                map.put("info_level", level);
                // size is set to 1 on each checked row sharing row i's parentid and incremented on
                // each checked row with another parentid; the value after the last checked row is
                // stored. Example: checked C1 and C2 under grade 5 and C3 under grade 6 give, for
                // C1, 1, 1, then 2.
                for (int j = 0; j < schoolGroupDatas.size(); j++) {
                    flag = (Integer) schoolGroupDatas.get(j).get("checked");
                    if (flag == 1) {
                        int parentid2 = (Integer) schoolGroupDatas.get(j).get(
                                "parentid");
                        if (parentid1 == parentid2) {
                            // Takes a name only when the row just before j carries a non-empty
                            // classes list, that is when j is the first row below an expanded
                            // grade; that grade's name is stored. A row with no classes entry
                            // reads as null and is passed over.
                            if(j != 0 && schoolGroupDatas.get(j-1).get("classes") != null && ((List<HashMap<String, Object>>)schoolGroupDatas.get(j-1).get("classes")).size() != 0){
                                String name = (String) schoolGroupDatas.get(j-1).get("name");
                                map.put("name", name);
                            }
                            size = 1;
                            map.put("size", size);
                        }
                        else{
                            size ++ ;
                            map.put("size", size);
                        }
                    }
                    
                }
                choosedItem.add(map);
                // Skips the class rows right after a checked grade; parentid3 is read once, from
                // the first following row. Example: a grade at 0 with classes at 1 and 2 and a
                // grade at 3: increase reaches 3, i becomes 2, and the loop's i++ resumes at 3.
                if(level == 1){
                    int increase = 1;
                    if(i+increase < schoolGroupDatas.size()){
                        int level2 = (Integer) schoolGroupDatas.get(i + increase).get("level");
                        int parentid3 = (Integer) schoolGroupDatas.get(i + increase).get("parentid");
                        while(level < level2 && i + increase < schoolGroupDatas.size() && parentid3 == id){
                            increase ++ ;
                            if(i + increase < schoolGroupDatas.size()){
                                level2 = (Integer) schoolGroupDatas.get(i + increase).get("level");
                            }
                            
                        }
                        i = i + increase - 1;
                    }

                }

            }
        }
        
        // The picks reach SendNotice through this static field, not through the intent.
        SendNotice.chooseItem = choosedItem;
        Intent intent = new Intent();
        intent.setClass(this, SendNotice.class);
        // Brings an existing SendNotice instance in this task to the front instead of stacking a
        // new one; this screen then closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so that a reply arriving late is not handled after the activity
        // is gone.
        myMessageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

}
