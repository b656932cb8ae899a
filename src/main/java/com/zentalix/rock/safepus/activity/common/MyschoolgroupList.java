/*
 * Fetches the signed-in user's school-group profile and shows it on a user-info screen. onCreate
 * binds the text views, then queues an HTTP task whose response comes back through messageHandler.
 * The handler checks the HTTP status and then the XML status, and only on double success hands the
 * data to loadItem. loadItem fills the text fields. For parent accounts it also hides the school,
 * grade and class rows and lists the linked students instead.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.MyschoolgroupReq;
import com.zentalix.zb.http.vo.MyschoolgroupResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyschoolgroupList extends SuperTopTitleActivity {

    private TextView username;
    private TextView user_role;
    private TextView schoolname;
    private TextView gradename;
    private TextView classname;

    /**
     * Receives the queued task's result. The status values and data are read through inherited
     * getters, not from msg.
     */
    private MyMessageHandler<MyschoolgroupList> messageHandler = new MyMessageHandler<MyschoolgroupList>(this) {

        @Override
        protected void myHandleMessage(MyschoolgroupList outerClass, Message msg) {
            // Any exception from dismissing the dialog is swallowed, so status handling still runs
            // even if the dismiss call fails.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            switch (getHttpRespStatus()) {
                case 200:

                    switch (getXmlRespStatus()) {
                        case 200:
                            List datas = getDatas();
                            // An empty or null result only shows a tooltip. The views keep their
                            // layout defaults.
                            if (datas == null || datas.isEmpty()) {
                                showToolTipText("没有加载到数据.");
                                return;
                            }

                            loadItem(getDatas());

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info("****************************onCreate****************************");
        setContentView(R.layout.activity_userinfo);
        super.initConfig("个人信息", true, "", false, "");
        // initView must run before initDatas so the TextView fields are assigned before a response
        // can reach loadItem.
        initView();
        initDatas();
    }

    public void initView() {
        username = (TextView) findViewById(R.id.TextView_username);
        user_role = (TextView) findViewById(R.id.TextView_userrole);
        schoolname = (TextView) findViewById(R.id.TextView_schoolname);
        gradename = (TextView) findViewById(R.id.TextView_grandname);
        classname = (TextView) findViewById(R.id.TextView_classname);
    }

    /**
     * The request carries the app's stored token and mobile URL. The task names messageHandler as
     * the target for its reply.
     */
    public void initDatas() {
        Task task = new Task();
        task.setCmd(HttpCmd.myschoolgroup.getValue());

        MyschoolgroupReq vo = new MyschoolgroupReq();
        vo.setToken(getApp().getAppDatas().getToken());
        vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        task.setHandler(messageHandler);

        HttpServices.getInstance().tasksQueues.put(task);

    }

    /**
     * Only the first list element is read, and it is cast to MyschoolgroupResp.
     */
    public void loadItem(List list) {
        if (list==null || list.isEmpty()) return;
        MyschoolgroupResp.Userinfo userinfo = ((MyschoolgroupResp) list.get(0)).getUserinfo();
        username.setText(userinfo.getUsername());
        user_role.setText(userinfo.getUser_role());
        schoolname.setText(userinfo.getSchoolname());
        gradename.setText(userinfo.getGradename());
        classname.setText(userinfo.getClassname());
        // For a parent account, the school, grade and class rows are hidden. The linked students
        // are shown in the list instead.
        if (userinfo.getUser_type() == User.PARENT_ACCOUNT) {
            findViewById(R.id.school_t).setVisibility(View.GONE);
            findViewById(R.id.image_school).setVisibility(View.GONE);
            findViewById(R.id.grade_t).setVisibility(View.GONE);
            findViewById(R.id.image_grade).setVisibility(View.GONE);
            findViewById(R.id.class_t).setVisibility(View.GONE);
            findViewById(R.id.image_class).setVisibility(View.GONE);
            List<MyschoolgroupResp.Student> students = ((MyschoolgroupResp) list.get(0)).getStudents();
            ListView listView = (ListView) findViewById(R.id.student_list);
            // from and to pair up by position: "name_school" goes to R.id.name_school, and
            // "grade_class" goes to R.id.grade_class. The map keys below must match these strings.
            String[] from  = {"name_school", "grade_class"};
            int[] to = {R.id.name_school, R.id.grade_class};
            List<Map<String, String>> studentlist = new ArrayList<>();
            // list_image is made visible only when there is at least one student.
            if (students.size() > 0 ) { findViewById(R.id.list_image).setVisibility(View.VISIBLE); }
            for(int i = 0; i < students.size(); i++) {
                Map<String, String> map = new HashMap<>();
                // For example, student "Li" at school "North" gives "Li(North)", and grade "3"
                // with class "2" gives "3-2".
                map.put("name_school", students.get(i).getStudentname() + "(" + students.get(i).getSchoolname() + ")");
                map.put("grade_class", students.get(i).getGradename() + "-" + students.get(i).getClassname());
                studentlist.add(map);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, studentlist, R.layout.item_student_info, from, to);
            listView.setAdapter(simpleAdapter);

        }
    }

    @Override
    public void topLeftClickHandler() {
        // The top-left title button closes the screen. The top-right button does nothing.
        finish();
    }

    @Override
    public void topRightClickHandler() {
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending callback and message, so a late response cannot update
        // views after the activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
