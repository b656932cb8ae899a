/*
 * Turns flat school-group entries of levels 0, 1 and 2, plus a device list, into one ordered node
 * list that SimpleTreeListViewAdapter shows as an expandable tree. getGridVideo adds the level-0
 * nodes and lets addGradeAndClassBeans add the grade and class nodes that hold devices. It then
 * removes repeated level-1 and level-2 ids, and addVideoBeans appends one leaf with the matching
 * devices for each node that has any. The id guards and counters are instance fields shared by
 * these steps, and each build resets all of them except the school counter. The constructor builds
 * the list and stores the expand level in RockApplication.position. onCreateView hands the list to
 * a new adapter, and setDevicelistResps rebuilds both the list and the adapter with the stored
 * level.
 */
package com.zentalix.rock.safepus.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.adapter.bean.GridVideoBean;
import com.zentalix.rock.safepus.utils.SimpleTreeListViewAdapter;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GridViewFragment extends Fragment {
    private static final String TAG = GridViewFragment.class.getSimpleName();

    private ListView lv;

    /**
     * Created in onCreateView and replaced on each rebuild; onDestroy forwards to it.
     */
    private SimpleTreeListViewAdapter<GridVideoBean> simpleTreeListViewAdapter;

    /**
     * Node list given to the adapter; getGridVideo replaces it with null when it gets a null list.
     */
    private List<GridVideoBean> schoolGroupDatas = new ArrayList<>();
    /**
     * Counter behind school leaf ids. It is never reset, so ids keep rising across rebuilds: after
     * one school leaf, a second build starts at 1002.
     */
    private int schoolPosition = 0;
    //用来验证间隔之内的id是否相同
    private int gradeId = 0;
    /**
     * Id of the last class node added. Like gradeId, it only blocks a repeat of the most recent
     * id, so repeats that are not adjacent reach the removal loop.
     */
    private int classId = 0;
    /**
     * Counts the class devices matched in this build; see newClassVideoBean.
     */
    private int classPosition = 0;
    /**
     * Id of the last grade added because devices sit directly in that grade; kept apart from
     * gradeId.
     */
    private int ownDevicesGradeId = 0;
    private int gradePosition = 0;
    /**
     * Expand level handed to the adapter from onCreateView.
     */
    private int defaultExpandLevel;

    /**
     * Leaves the node list empty and the expand level at 0.
     */
    public GridViewFragment() {
    }

    @SuppressLint("ValidFragment")
    public GridViewFragment(List schoolgrouplistResps, List<DevicelistResp> devicelistResps, int defaultExpandLevel) {
        this.defaultExpandLevel = defaultExpandLevel;
        RockApplication.position = defaultExpandLevel;
        schoolGroupDatas = getGridVideo(schoolgrouplistResps, devicelistResps);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gridview, container, false);
        View include1 = view.findViewById(R.id.include1);
        // The layout's header and loading views are hidden because the node data is already built.
        include1.setVisibility(View.GONE);
        View loadingProgressBar1 = view.findViewById(R.id.loadingProgressBar1);
        loadingProgressBar1.setVisibility(View.GONE);
        lv = (ListView) view.findViewById(R.id.gf_lv);
        try {
            // The catch shows the adapter constructor declares IllegalAccessException; if it is
            // thrown, the stack trace is printed and the list gets no adapter.
            simpleTreeListViewAdapter = new SimpleTreeListViewAdapter<>(lv, getActivity(), schoolGroupDatas, defaultExpandLevel, this);
            lv.setAdapter(simpleTreeListViewAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The first list must hold SchoolgrouplistResp entries (see the cast below) and the second
     * DevicelistResp entries. Returns null when either list is null.
     */
    public List<GridVideoBean> getGridVideo(List schoolgrouplistResps, List<DevicelistResp> devicelistResps) {
        // Clears the guards left by a previous build, so its last ids cannot suppress nodes now.
        // schoolPosition is left as it is.
        classId = 0;
        gradeId = 0;
        classPosition = 0;
        gradePosition = 0;
        ownDevicesGradeId = 0;

        // Stays null, and is returned as null, when either list is null.
        List<GridVideoBean> mSolidData = null;
        if (schoolgrouplistResps != null && devicelistResps != null) {
            mSolidData = new ArrayList<>();
            Iterator iterator = schoolgrouplistResps.iterator();
            while (iterator.hasNext()) {
                SchoolgrouplistResp schoolgrouplistResp = (SchoolgrouplistResp) iterator.next();
                if (schoolgrouplistResp.getInfo_level() == 0) {
                    GridVideoBean gridVideoBean = new GridVideoBean();
                    gridVideoBean.setId(schoolgrouplistResp.getId());
                    gridVideoBean.setName(schoolgrouplistResp.getName());
                    gridVideoBean.setInfo_level(schoolgrouplistResp.getInfo_level());
                    gridVideoBean.setParent_id(schoolgrouplistResp.getParent_id());
                    mSolidData.add(gridVideoBean);

                    // For each level-0 entry the whole list is scanned for level-1 entries, and
                    // for each of those it is scanned again for level-2 entries whose parent is
                    // that grade; grades are not checked against the school's id. Example: grade 5
                    // with classes 7 and 8 calls addGradeAndClassBeans for (7, 5) and then (8, 5).
                    Iterator iterator1 = schoolgrouplistResps.iterator();

                    while (iterator1.hasNext()) {
                        SchoolgrouplistResp gradeResp = (SchoolgrouplistResp) iterator1.next();
                        if (gradeResp.getInfo_level() == 1) {
                            Iterator iterator2 = schoolgrouplistResps.iterator();

                            while (iterator2.hasNext()) {
                                SchoolgrouplistResp classResp = (SchoolgrouplistResp) iterator2.next();
                                if (classResp.getInfo_level() == 2) {
                                    if (classResp.getParent_id() == gradeResp.getId()) {
                                        addGradeAndClassBeans(devicelistResps, classResp, mSolidData, gradeResp);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //进行遍历去重操作
            for (int i = 0; i < mSolidData.size(); i++) {
                int info_level = mSolidData.get(i).getInfo_level();
                if (info_level == 1) {
                    int id = mSolidData.get(i).getId();
                    for (int j = i + 1; j < mSolidData.size(); j++) {
                        int id2 = mSolidData.get(j).getId();
                        if (id == id2) {
                            Log.i(TAG, "getGridVideo: id===" + id + "," + "id2==" + id2);
                            mSolidData.remove(j);
                            j--;
                        }
                    }
                }

                if (info_level == 2) {

                    int id = mSolidData.get(i).getId();
                    for (int j = i + 1; j < mSolidData.size(); j++) {
                        int id2 = mSolidData.get(j).getId();
                        if (id == id2) {
                            Log.i(TAG, "getGridVideo: id==" + id + ", " + "id2==" + id2);
                            mSolidData.remove(j);
                            j--;
                        }
                    }
                }
            }


            // Leaves are added after the removal pass, so each remaining node gets at most one.
            addVideoBeans(mSolidData, devicelistResps);
            for (GridVideoBean g : mSolidData) {
                Log.i(TAG, "最终GridVideoBean==" + g.toString());
            }
        }

        return mSolidData;
    }

    /**
     * 把recycler的List添加到总列表
     *
     * @param gridVideoBeanList
     * @param devicelistResps
     */
    private void addVideoBeans(List<GridVideoBean> gridVideoBeanList, List<DevicelistResp> devicelistResps) {
        // The bound is re-read on every pass, and all appended leaves land after the group nodes.
        for (int i = 0; i < gridVideoBeanList.size(); i++) {
            int info_level = gridVideoBeanList.get(i).getInfo_level();
            if (info_level == 0) {
                GridVideoBean gridVideoBean = newSchoolVideoBean(devicelistResps, gridVideoBeanList.get(i));
                // newSchoolVideoBean returns either null or a node whose id is at least 1001.
                if (gridVideoBean != null && gridVideoBean.getId() != 0) {
                    gridVideoBeanList.add(gridVideoBean);
                }
            }

            if (info_level == 1) {
                GridVideoBean gridVideoBean = newGradeVideoBean(devicelistResps, gridVideoBeanList.get(i));
                // A non-null result carries the grade's id as parent_id, so only a grade with id 0
                // is dropped here.
                if (gridVideoBean != null && gridVideoBean.getParent_id() != 0) {
                    gridVideoBeanList.add(gridVideoBean);
                }
            }

            if (info_level == 2) {
                GridVideoBean gridVideoBean = newClassVideoBean(devicelistResps, gridVideoBeanList.get(i));
                if (gridVideoBean != null && gridVideoBean.getParent_id() != 0) {
                    gridVideoBeanList.add(gridVideoBean);
                }
            }
        }
    }

    /**
     * 设置录像班级节目
     *
     * @param devicelistResps
     * @param classResp
     * @param gridVideoBeanList
     * @param gradeResp
     */
    public void addGradeAndClassBeans(List<DevicelistResp> devicelistResps, SchoolgrouplistResp classResp,
                                      List<GridVideoBean> gridVideoBeanList, SchoolgrouplistResp gradeResp) {

        // First pass: for each device in this class, the grade is added unless it was the last
        // grade added here, and the class unless it was the last class added. Two devices in class
        // 7 of grade 5 add G5 and C7 once. The second device finds gradeId 5 and classId 7 and
        // adds nothing.
        for (int g = 0; g < devicelistResps.size(); g++) {
            int groupId = Integer.valueOf(devicelistResps.get(g).getGroupid());
            if (classResp.getId() == groupId) {
                if (gradeResp.getId() == classResp.getParent_id()) {
                    // Given the check above, this compares the grade's own id with gradeId.
                    if (classResp.getParent_id() != gradeId) {
                        GridVideoBean gradeGridVideoBean = new GridVideoBean();
                        gradeId = gradeResp.getId();
                        gradeGridVideoBean.setId(gradeResp.getId());
                        gradeGridVideoBean.setName(gradeResp.getName());
                        gradeGridVideoBean.setInfo_level(gradeResp.getInfo_level());
                        gradeGridVideoBean.setParent_id(gradeResp.getParent_id());
                        gridVideoBeanList.add(gradeGridVideoBean);
                    }
                }
                if (classId != classResp.getId()) {
                    GridVideoBean classGridVideoBean = new GridVideoBean();
                    classId = classResp.getId();
                    classGridVideoBean.setId(classResp.getId());
                    classGridVideoBean.setName(classResp.getName());
                    classGridVideoBean.setInfo_level(classResp.getInfo_level());
                    classGridVideoBean.setParent_id(classResp.getParent_id());
                    gridVideoBeanList.add(classGridVideoBean);
                }
            }
        }

        // Second pass: a grade that holds devices itself is added even when none of its classes
        // do, guarded by ownDevicesGradeId. This guard is separate from gradeId, so both passes
        // can add the same grade, and the removal loop in getGridVideo drops the later copy.
        for (int i = 0; i < devicelistResps.size(); i++) {
            int groupid = Integer.valueOf(devicelistResps.get(i).getGroupid());
            int gradeGroupId = gradeResp.getId();
            if (gradeGroupId == groupid) {
                if (gradeGroupId != ownDevicesGradeId) {
                    GridVideoBean gradeGridVideoBean = new GridVideoBean();
                    ownDevicesGradeId = gradeResp.getId();
                    gradeGridVideoBean.setId(gradeResp.getId());
                    gradeGridVideoBean.setName(gradeResp.getName());
                    gradeGridVideoBean.setInfo_level(gradeResp.getInfo_level());
                    gradeGridVideoBean.setParent_id(gradeResp.getParent_id());
                    gridVideoBeanList.add(gradeGridVideoBean);
                }
            }
        }
    }

    /**
     * 把集合添加到recycle的列表AA
     *
     * @param devicelistResps
     * @param schoolBean
     */
    public GridVideoBean newSchoolVideoBean(List<DevicelistResp> devicelistResps, GridVideoBean schoolBean) {
        // Collects the devices whose group id equals the school's id.
        List<DevicelistResp> devicelistRespList = new ArrayList<DevicelistResp>();
        GridVideoBean videoBean = new GridVideoBean();
        for (int g = 0; g < devicelistResps.size(); g++) {
            int groupId = Integer.valueOf(devicelistResps.get(g).getGroupid());
            if (schoolBean.getId() == groupId) {
                videoBean.setParent_id(Integer.valueOf(devicelistResps.get(g).getGroupid()));
                videoBean.setName("视频");
                devicelistRespList.add(devicelistResps.get(g));
            }
        }
        if (devicelistRespList.size() > 0) {
            // The counter moves once per school leaf, so the first gets 1001 and the next 1002.
            schoolPosition++;
            videoBean.setId(schoolPosition + 1000);
            videoBean.setDevicelistRespList(devicelistRespList);
        } else {
            videoBean = null;
        }
        return videoBean;
    }

    /**
     * 把集合添加到recycle的列表DD
     *
     * @param devicelistResps
     * @param classBean
     */
    public GridVideoBean newClassVideoBean(List<DevicelistResp> devicelistResps, GridVideoBean classBean) {
        List<DevicelistResp> devicelistRespList = new ArrayList<DevicelistResp>();
        GridVideoBean videoBean = new GridVideoBean();
        for (int g = 0; g < devicelistResps.size(); g++) {
            int groupId = Integer.valueOf(devicelistResps.get(g).getGroupid());
            if (classBean.getId() == groupId) {
                // The counter moves once per matching device, not once per leaf, and the id keeps
                // the last count. Class A with 2 devices gets 1000002, then a class with 1 device
                // gets 1000003.
                classPosition++;
                videoBean.setParent_id(groupId);
                videoBean.setId(1000000 + classPosition);
                videoBean.setName("视频");
                devicelistRespList.add(devicelistResps.get(g));
            }
        }
        if (devicelistRespList.size() != 0) {
            videoBean.setDevicelistRespList(devicelistRespList);
        } else {
            // Null when no device belongs to the class.
            videoBean = null;
        }
        return videoBean;
    }

    /**
     * 把集合添加到recycle的列表BB
     *
     * @param devicelistResps
     * @param gradeBean
     */
    public GridVideoBean newGradeVideoBean(List<DevicelistResp> devicelistResps, GridVideoBean gradeBean) {
        List<DevicelistResp> devicelistRespList = new ArrayList<DevicelistResp>();
        GridVideoBean videoBean = new GridVideoBean();
        for (int g = 0; g < devicelistResps.size(); g++) {
            int groupId = Integer.valueOf(devicelistResps.get(g).getGroupid());
            if (gradeBean.getId() == groupId) {
                // Same scheme as class leaves with base 100000: grades with 3 and then 1 devices
                // get 100003 and 100004.
                gradePosition++;
                videoBean.setParent_id(groupId);
                videoBean.setId(100000 + gradePosition);
                videoBean.setName("视频");
                devicelistRespList.add(devicelistResps.get(g));
            }
        }
        if (devicelistRespList.size() != 0) {
            videoBean.setDevicelistRespList(devicelistRespList);
        } else {
            videoBean = null;
        }
        return videoBean;
    }

    @Override
    public void onDestroy() {
        // Forwards the teardown to the adapter before the base class runs.
        simpleTreeListViewAdapter.onDestroy();
        super.onDestroy();
    }

    /**
     * 更新设备的视频状态
     *
     * @param devicelistResps
     * @param schoolgrouplistResps
     */
    public void setDevicelistResps(List<DevicelistResp> devicelistResps, List schoolgrouplistResps) {
        // A null or empty group list keeps the current tree. The arguments reach getGridVideo in
        // the order it takes, groups first and devices second, which matches its casts. The expand
        // level is the one last stored by the constructor, and a new adapter replaces the old one.
        if (schoolgrouplistResps != null && !(schoolgrouplistResps.size() == 0)) {
            try {
                schoolGroupDatas = getGridVideo(schoolgrouplistResps, devicelistResps);
                // Reads back the expand level stored by the last constructor call; the field is
                // static, so any instance's constructor changes it.
                int position = RockApplication.position;
                KLog.i(position);
                simpleTreeListViewAdapter = new SimpleTreeListViewAdapter<>(lv, getActivity(), schoolGroupDatas, position, this);
                lv.setAdapter(simpleTreeListViewAdapter);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


}
