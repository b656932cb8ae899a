/*
 * Shows a school's video devices in a grid, either all of them or only those in the classes of the
 * user's children. onCreate reads the school group record from the intent and the user type, sets
 * up the tabs, then chains requests: the class list comes first, and its success starts the device
 * list and media-server loads. When devices arrive, class names are filled in from the class list,
 * local pictures are matched by device name, fillingData builds the child subset, and showFragment
 * adds or updates a GridViewFragment. The two tabs, shown only to user type 3, swap fragments by
 * hiding both and then showing or adding one in a single transaction.
 */
package com.zentalix.rock.safepus.activity.common;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.fragment.GridViewFragment;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task2;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistReq;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.util.MediaServerUtil;
import com.zentalix.zb.util.PhotoUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 设备查看
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DevicedShow extends SuperTopTitleActivity implements View.OnClickListener {

    private FragmentManager manager;
    private GridViewFragment showAllDeviceFragment;
    private GridViewFragment showChildDeviceFragment;
    // onCreate reads this without a null check, so the intent that starts this screen must carry
    // extras.
    private Bundle bundle;
    // When the extras hold no record, no class request is sent and fillingData leaves the child
    // list empty.
    private MyschoolgroupResp myschoolgroupResp;
    private int fragment_type = 0;//0为全部设备   1.代表宝宝班级设备
    private int userType;
    // Replaced by the response list when devices load, so a fragment made earlier keeps the old
    // empty list until updateFragmentData hands it the new one.
    private List<DevicelistResp> allDevicelistResps = new ArrayList<>();
    // Only cleared and refilled, never replaced; its entries are the same objects as in
    // allDevicelistResps, so image paths and class names set there show here too.
    private List<DevicelistResp> childDevicelistResps = new ArrayList<>();
    private ImageView image_parent;
    private ImageView image_teacher;
    private ImageView btn_image1;
    private ImageView btn_image2;
    // Both this and data point to the class list from the first request; data is what the
    // fragments receive.
    private List<SchoolgrouplistResp> groupDatas = new ArrayList<>();
    private LinearLayout tabParent;
    private LinearLayout tabTeacher;
    // Set once the device request succeeds, even when it returns no devices.
    private boolean hasdata = false;
    private List data;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book);
        manager = getFragmentManager();
        bundle = getIntent().getExtras();
        myschoolgroupResp = (MyschoolgroupResp) bundle.getSerializable("myschoolgroupResp");
        userType = User.getInstance().getUserType();
        initView();
        initsGroupDatas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Recomputes image paths from the picture files on disk and the child subset, then gives the
    // lists to whichever fragments already exist.
    @Override
    protected void onRestart() {
        super.onRestart();
        fillingData();
        updateFragmentData();
    }

    // Fragments never created are still null and are skipped.
    private void updateFragmentData() {
        if (showAllDeviceFragment != null) {
            showAllDeviceFragment.setDevicelistResps(allDevicelistResps,data);
        }
        if (showChildDeviceFragment != null) {
            showChildDeviceFragment.setDevicelistResps(childDevicelistResps,data);
        }
    }

    private void initView() {
        findViewById(R.id.search_linear).setVisibility(View.GONE);
        tabParent = (LinearLayout) findViewById(R.id.tab_parent);
        tabTeacher = (LinearLayout) findViewById(R.id.tab_teacher);
        tabParent.setOnClickListener(this);
        tabTeacher.setOnClickListener(this);
        btn_image1 = (ImageView) findViewById(R.id.btn_image1);
        btn_image2 = (ImageView) findViewById(R.id.btn_image2);
        TextView tex_parent = (TextView) findViewById(R.id.tex_parent);
        TextView tex_teacher = (TextView) findViewById(R.id.tex_teacher);
        String app_name = getString(com.zentalix.rock.commonlibrary.R.string.app_name);
        if (app_name.equals("数字幼儿园") || app_name.equals("关爱通")) {
            tex_parent.setText("宝宝班级");
        } else {
            tex_parent.setText("班级视频");
        }
        tex_teacher.setText("全园视频");
        String topTitle = "";
        // Users other than type 3 get no tab bar, keep fragment_type 0 and later get the
        // all-devices fragment; type 3 starts on the class tab.
        if (userType != 3) {
            findViewById(R.id.lin_tabs).setVisibility(View.GONE);
            btn_image2.setVisibility(View.GONE);
        } else {
            fragment_type = 1;
        }
        // Types 0, 1 and 2 get the fixed title; any other type, 3 included, uses the video_see
        // string.
        switch (userType) {
            case 0:
                topTitle = "视频观看";
                break;
            case 1:
                topTitle = "视频观看";
                break;
            case 2:
                topTitle = "视频观看";
                break;
            default:
                topTitle = getString(R.string.video_see);
                break;
        }
        initConfig(topTitle, true, "", false, "");
        image_parent = (ImageView) findViewById(R.id.img_parent);
        image_teacher = (ImageView) findViewById(R.id.img_teacher);
        // Only case 1 does work here: it highlights the class tab. No fragment is added yet;
        // showFragment does that once devices load.
        switch (fragment_type) {
            case 0:
                break;
            case 1:
                initClean();
                image_parent.setImageResource(R.drawable.baby);
                btn_image1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // Each tab resets both icons, highlights its own, hides every existing fragment, and then
    // either adds its fragment the first time or shows the one already added.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_parent:
                initClean();
                fragment_type = 1;
                image_parent.setImageResource(R.drawable.baby);
                btn_image1.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = manager.beginTransaction();
                clearFragment(transaction);
                if (showChildDeviceFragment == null) {
                    // Built from the current data and child list; if devices have not loaded yet
                    // these are empty until showFragment calls updateFragmentData.
                    showChildDeviceFragment = new GridViewFragment(data, childDevicelistResps,2);
                    transaction.add(R.id.framlayout1, showChildDeviceFragment, "parent");
                    transaction.commit();
                    // Runs the add at once rather than leaving it queued, so the fragment is
                    // attached when this handler returns.
                    getFragmentManager().executePendingTransactions();
                } else {
                    transaction.show(showChildDeviceFragment);
                    transaction.commit();
                }
                break;
            case R.id.tab_teacher:
                fragment_type = 0;
                initClean();
                image_teacher.setImageResource(R.drawable.alldevice);
                btn_image2.setVisibility(View.VISIBLE);
                FragmentTransaction transaction1 = manager.beginTransaction();
                clearFragment(transaction1);
                if (showAllDeviceFragment == null) {
                    showAllDeviceFragment = new GridViewFragment(data, allDevicelistResps,1);
                    transaction1.add(R.id.framlayout1, showAllDeviceFragment, "teacher");
                    transaction1.commit();
                    getFragmentManager().executePendingTransactions();
                } else {
                    transaction1.show(showAllDeviceFragment);
                    transaction1.commit();
                }
                break;
            default:
                break;
        }
    }

    // Hides every fragment that exists, in the caller's transaction, so only the one shown or
    // added afterwards is visible.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void clearFragment(FragmentTransaction transaction) {
        if (showAllDeviceFragment != null) {
            transaction.hide(showAllDeviceFragment);
        }
        if (showChildDeviceFragment != null) {
            transaction.hide(showChildDeviceFragment);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideFragment(FragmentTransaction transaction) {
        if (showAllDeviceFragment != null) {
            transaction.hide(showAllDeviceFragment);
        }
        if (showChildDeviceFragment != null) {
            transaction.hide(showChildDeviceFragment);
        }
    }

    /**
     * 请求班级数据
     */
    private void initsGroupDatas() {
        // The dialog stays up through the class request's success and is closed by the device
        // callback or by any failure callback.
        progressDialog.setMessage("正在获取数据");
        progressDialog.show();
        SchoolGroupListReq vo = new SchoolGroupListReq();
        if (myschoolgroupResp != null) {
            // The school id is turned into a string with +"" before it is sent.
            vo.setSchoolid(myschoolgroupResp.getUserinfo().getSchoolid() + "");
            ReqService service = new ReqService(vo, HttpCmd.schoolgrouplist.getValue(), this, null);
            service.setOnCallBackListener(new ReqService.CallBackListener() {

                @Override
                public void onSuccessCallBack(List datas) {
                    if (!isFinishing()) {
                        // An empty list only raises a notice; the device and media-server loads
                        // still start.
                        if (datas.size() <= 0) {
                            showToolTipText("未加载到分组数据！");
                        }
                        groupDatas = datas;
                        DevicedShow.this.data = datas;
                        // Class data must be stored before the device load, because its callback
                        // looks up class names in groupDatas.
                        initDeviceData();
                        inituserMediaServer();
                    }
                }

                @Override
                public void notHttp200Callback(Context context,
                                               LoadingProgressBar loading) {
                    super.notHttp200Callback(context, loading);
                    // On failure the dialog is closed and the device and media-server loads are
                    // never started.
                    if (!isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void notXml200Callback(List datas, Context context,
                                              LoadingProgressBar loading, int status) {
                    super.notXml200Callback(datas, context, loading, status);
                    if (!isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }


            });
        }
    }

    /**
     * 获取设备数据
     */
    private void initDeviceData() {
        DevicelistReq vo = new DevicelistReq();
        // Devices are requested by the logged-in user's name.
        vo.setOpcode(User.getInstance().getUsername());
        ReqService service = new ReqService(vo, HttpCmd.devicelist.getValue(), this, null);
        service.setOnCallBackListener(new ReqService.CallBackListener() {

            @Override
            public void onSuccessCallBack(List datas) {
                if (!isFinishing()) {
                    hasdata = true;
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // With no devices, allDevicelistResps stays as it was and no fragment is
                    // added.
                    if (datas.size() <= 0) {
                        showToolTipText("该账号下还未添加设备！");
                    } else {
                        allDevicelistResps = datas;
                        //  查找班级名称
                        for (int i = 0; i < allDevicelistResps.size(); i++) {
                            DevicelistResp devicelistResp = allDevicelistResps.get(i);
                            // Matches by string: a class with id 12 matches a device whose group
                            // id is "12". The first match wins; a device with no match keeps
                            // whatever class name it had.
                            for (int j = 0; j < groupDatas.size(); j++) {
                                SchoolgrouplistResp schoolgrouplistResp = groupDatas.get(j);
                                if (devicelistResp.getGroupid().equals(
                                        schoolgrouplistResp.getId() + "")) {
                                    devicelistResp.setmGroupdName(schoolgrouplistResp
                                            .getName());
                                    break;
                                }
                            }
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // fillingData must run before showFragment so the child list is built when
                        // the fragment is given it.
                        fillingData();
                        showFragment();
                    }
                }
            }

            @Override
            public void notHttp200Callback(Context context,
                                           LoadingProgressBar loading) {
                super.notHttp200Callback(context, loading);
                if (!isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void notXml200Callback(List datas, Context context,
                                          LoadingProgressBar loading, int status) {
                super.notXml200Callback(datas, context, loading, status);
                if (!isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }


        });
    }

    /**
     * 初始化流媒体
     */
    private void inituserMediaServer() {
        // Requests the media-server list only when the cache holds no such entries; once any are
        // cached, nothing is sent.
        CacheHelper cacheHelper = CacheHelper.getInstance(this);
        int counter = cacheHelper.getCacheCounter(MediaServerlistResp.class);
        if (counter == 0) {
            Task2 task = new Task2();
            task.setCmd(HttpCmd.mediaserverList.getValue());
            MediaServerlistReq vo = new MediaServerlistReq();
            vo.setToken(getApp().getAppDatas().getToken());
            vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
            vo.setAccount(User.getInstance().getUsername());
            vo.setUsetype(this.getString(R.string.default_app_id));
            task.setReqVo(vo);
            task.setHttpClient(HttpClient.getInstance());
            task.setTaskResponse(new Task2.TaskResponse() {
                @Override
                public void taskExecuted(Task2 task, int result) {
                    // On 200, duplicates are removed by MediaServerUtil and each remaining server
                    // is inserted into the cache; any other result shows a notice, even while
                    // finishing.
                    if (result == 200) {
                        if (isFinishing()) {
                            return;
                        } else {
                            Vector<MediaServerlistResp> mediaServerlistResps = MediaServerUtil.removeDuplicate(task.getDatas());
                            Iterator<MediaServerlistResp> iterator = mediaServerlistResps.iterator();
                            while (iterator.hasNext()) {
                                MediaServerlistResp resp = iterator.next();
                                CacheHelper.getInstance(DevicedShow.this).insertCache(resp);
                            }
                        }
                    } else {
                        showToolTipText("加载流媒体失败");
                    }
                }
            });
            HttpServices client = HttpServices.getInstance();
            // The task is queued on the shared HttpServices queue, and its callback fires when
            // that queue runs it.
            client.tasksQueues.put(task);
        }
    }

    // Rebuilds the child subset from scratch on each call and attaches a local picture path to
    // every device that has a matching file.
    private void fillingData() {
        childDevicelistResps.clear();
        for (int i = 0; i < allDevicelistResps.size(); i++) {
            DevicelistResp devicelistResp = allDevicelistResps.get(i);
            // A device named "Gate" takes the path stored under "Gate.jpg"; when more than one map
            // holds that key, the last one scanned wins, and a device with no file keeps its
            // previous path.
            for (int j = 0; j < getBitmapList().size(); j++) {
                Map<String, String> map = getBitmapList().get(j);
                if (map.get(devicelistResp.getName() + ".jpg") != null) {
                    devicelistResp.setmImagePath(map.get(devicelistResp.getName() + ".jpg"));
                }
            }

            // When the record is missing, no device is added, so the child list stays empty.
            if (myschoolgroupResp != null) {
                // A device is appended once when some student's class id matches, so two
                // children in one class add it only once.
                for (int j = 0; j < myschoolgroupResp.getStudents().size(); j++) {
                    MyschoolgroupResp.Student students = myschoolgroupResp.getStudents().get(j);
                    if (devicelistResp.getGroupid().equals(
                            students.getClassid() + "")) {
                        childDevicelistResps.add(devicelistResp);
                        break;
                    }
                }
            }

        }
    }

    /**
     * 获取图片
     */
    private List<Map<String, String>> getBitmapList() {
        // Lists the pictures under the app's spicture folder as one single-entry map per file,
        // keyed by file name and holding the full path.
        List<Map<String, String>> imageL = new ArrayList<Map<String, String>>();
        String packageNames = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            packageNames = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String path = "/android/data/" + packageNames + "/spicture";
        List<String> paths = PhotoUtil.getLocalFilePath(path);// 获取图片的完整路径
        for (int i = 0; i < paths.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (paths.get(i) != null) {
                int idx = paths.get(i).lastIndexOf("/");// 取截取路径的最后一个/后面的字符串作为key a.jpg为本地文件的名称
                // For ".../spicture/cam1.jpg" the key is "cam1.jpg"; a path with no slash, or only
                // a leading one as in "/a.jpg", is used whole as its own key.
                if (idx <= 0) {
                    map.put(paths.get(i), paths.get(i));
                } else {
                    map.put(paths.get(i).substring(idx + 1), paths.get(i));
                }
            }
            // A null path still adds an empty map, so the list has one entry per path returned.
            imageL.add(map);
        }
        return imageL;
    }

    /**
     * 显示
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showFragment() {
        KLog.i(isFinishing());
        if (!isFinishing()) {
            // Type 3 starts on the class fragment, matching fragment_type 1 set in initView;
            // others get the all-devices fragment. A tab tapped before the devices came already
            // added its fragment, which is given the devices instead.
            if (showChildDeviceFragment != null || showAllDeviceFragment != null) {
                updateFragmentData();
            } else if (userType == 3) {
                showChildDeviceFragment = new GridViewFragment(data, childDevicelistResps,2);
                // The manager field is fetched again before the transaction is built.
                manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Tagged "parent" and placed in the same container as the tab handler uses, so a
                // later tap on either tab finds it through the field and shows or hides it.
                transaction.add(R.id.framlayout1, showChildDeviceFragment, "parent");
                transaction.commit();
                manager.executePendingTransactions();
            } else {
                showAllDeviceFragment = new GridViewFragment(data, allDevicelistResps,1);
                manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.framlayout1, showAllDeviceFragment, "teacher");
                transaction.commit();
                manager.executePendingTransactions();
            }
        }
    }

    @Override
    public void topLeftClickHandler() {
        finish();
    }

    @Override
    public void topRightClickHandler() {
    }

    // Puts both tab icons back to their unselected images and hides both indicators; callers then
    // highlight the tab being chosen.
    private void initClean() {
        image_parent.setImageResource(R.drawable.babyc);
        image_teacher.setImageResource(R.drawable.alldevicec);
        btn_image1.setVisibility(View.INVISIBLE);
        btn_image2.setVisibility(View.INVISIBLE);
    }
}
