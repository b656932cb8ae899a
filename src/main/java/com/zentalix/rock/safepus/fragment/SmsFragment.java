/*
 * Shows a pull-to-refresh list of SMS records, fetched page by page from the server, with one row
 * per contact. req sends a paged query for messages since a given number of days back. Its success
 * callback appends the page to smsListResps, removes repeats, regroups everything into DataBean
 * objects with groupByContact, and pushes them into the adapter rows through fillMDatas. Pull-down
 * restarts from page 1 over three days; pull-up fetches the next page while pages come back full,
 * then widens the window to seven days once. currentPageNo, beforeDays and lastSize carry this
 * paging state between calls.
 */
package com.zentalix.rock.safepus.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.common.SmsCheck;
import com.zentalix.rock.safepus.adapter.bean.DataBean;
import com.zentalix.rock.safepus.widget.XListView;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.SmsListReq;
import com.zentalix.zb.http.vo.SmsListResp;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsFragment extends Fragment implements XListView.IXListViewListener{
    XListView dataList;
    List<DataBean> dataBeans;
    LoadingProgressBar loadingprogress;
    SimpleAdapter simpleAdapter;
    /**
     * Every record received since the last refresh, with repeats removed. Grouping is rebuilt from
     * this whole list after each page, so rows from earlier pages stay in the view.
     */
    List<SmsListResp>smsListResps=new ArrayList<SmsListResp>();
    List<DataBean>onClickBeans=new ArrayList<DataBean>();
    List<SmsListResp>fetchedSmsListResps=new ArrayList<SmsListResp>();//存放已查询的信息
    /**
     * Row maps backing simpleAdapter; each key in from is bound by position to the view id at the
     * same index in to.
     */
    List<Map<String, String>> mdatas = new ArrayList<Map<String,String>>();
    String[] from = { "number","time","content" };
    int[] to = { R.id.number_tex ,R.id.time_tex,R.id.content_tex};
    int currentPageNo=1;//第几页
    int beforeDays=3;//三天前
    int type=0;
    /**
     * Row count of the last successful page. It is zero while a request is pending or after one
     * fails, and onLoadMore reads zero as a short page.
     */
    int lastSize=0;//上次返回的条数


    public SmsFragment() {
    }

    /**
     * The framework re-creates fragments through the empty constructor, so a re-created instance
     * has type 0 unless setType is called.
     */
    @SuppressLint("ValidFragment")
    public SmsFragment(int type ) {
        this.type = type;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_record_fragment, container, false);
        dataList=(XListView)view.findViewById(R.id.sms_list);
        loadingprogress=(LoadingProgressBar)view.findViewById(R.id.pro_loading);
        loadingprogress.show();
        simpleAdapter = new SimpleAdapter(getActivity(), mdatas,
                R.layout.simpler_sms_item, from, to);
        dataList.setAdapter(simpleAdapter);
        dataList.setPullLoadEnable(true);
        dataList.setPullRefreshEnable(true);
        dataList.setXListViewListener(this);
        dataBeans=new ArrayList<DataBean>();
        // First load: page 1 over the last three days, the same request a pull-down refresh sends.
        req(1, 3);
        initListener();
        return view;
    }

    private void initListener() {
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // position 0 是列表头
                if (position >= 1 && position - 1 < getDataBeans().size()) {

                    // The index shifts by one for the header row. onClickBeans is the same list
                    // fillMDatas last rendered, so the tapped row and the bean passed on line up.
                    bundle.putSerializable("mdata", getOnClickBeans().get(position - 1));
                    IntentUtil.switchIntent(getActivity(), SmsCheck.class, bundle);

                }
            }
        });
    }

    private void req(int pageNo,int beforeDayNo) {
        currentPageNo=pageNo;
        beforeDays=beforeDayNo;
        // Reset before sending, so a failed request leaves lastSize at 0 and the next pull-up
        // takes the short-page branch.
        lastSize=0;
        Calendar   rightNow   =   Calendar.getInstance();
        SimpleDateFormat  sim=new  SimpleDateFormat("yyyy-MM-dd");
        // The window start is a calendar date only: with beforeDayNo 3 the query starts on the
        // date three days before today, while the end is the current timestamp.
        rightNow.add(Calendar.DATE ,-beforeDayNo);
        String date=sim.format(rightNow.getTime());
        final SmsListReq smsListReq = new SmsListReq();
        smsListReq.setEnd(DateUtil.getTimestamp());
        smsListReq.setStart(date);
        smsListReq.setKey("");
        smsListReq.setPageNo(pageNo);
        // Pages hold 100 rows, and onLoadMore compares lastSize with this same 100 to decide
        // whether another page may exist.
        smsListReq.setPageSize(100);
        smsListReq.setType(type);

        // Once the fragment is detached no request is sent, so no callback runs to stop the list
        // indicators.
        if (getActivity() != null) {

            ReqService service = new ReqService(smsListReq, HttpCmd.smslist.getValue(), getActivity(), null);
            service.setOnCallBackListener(new ReqService.CallBackListener() {
                @Override
                public void onSuccessCallBack(List datas) {
                    lastSize=datas.size();
                    smsListResps.addAll(datas);
                    fetchedSmsListResps.addAll(datas);
                    // Drops any record that shares add_time, user_name and user_number with an
                    // earlier one. The inner loop counts down from the end to i+1, so removing
                    // index j never shifts an index it has yet to visit. Repeats arise when the
                    // window widens and the same page number is requested again.
                    for (int i=0;i<smsListResps.size();i++)
                    {
                        for (int j = smsListResps.size()-1; j >i; j--) {
                            if (smsListResps.get(i).getAdd_time().equals(smsListResps.get(j).getAdd_time())&&smsListResps.get(i).getUser_name().equals(smsListResps.get(j).getUser_name())&&
                                    smsListResps.get(i).getUser_number().equals(smsListResps.get(j).getUser_number()))
                            {
                                smsListResps.remove(j);
                            }
                        }
                    }
                    groupByContact(smsListResps);
                    // An empty result leaves the previous rows in the adapter and shows the
                    // no-data text on the progress bar instead.
                    if (dataBeans == null || dataBeans.isEmpty()) {
                        loadingprogress.dismissPro("未加载到数据");

                    } else {
                        loadingprogress.dismiss();
                        fillMDatas(dataBeans);
                    }

                    // Stops both list indicators whatever the outcome; each of the three callbacks
                    // ends with onLoad for this reason.
                    onLoad();
                }

                @Override
                public void notHttp200Callback(Context context, LoadingProgressBar loading) {
                    super.notHttp200Callback(context, loading);
                    loadingprogress.dismissPro("下拉刷新重新获取");
                    onLoad();
                }

                @Override
                public void notXml200Callback(List datas, Context context, LoadingProgressBar loading, int code) {
                    super.notXml200Callback(datas, context, loading, code);
                    loadingprogress.dismissPro("下拉刷新重新获取");
                    onLoad();
                }
            });
        }
    }
    public void fillMDatas(List<DataBean> dataBeans) {
        mdatas.clear();
        setOnClickBeans(dataBeans);
        for (int i = 0; i < dataBeans.size(); i++) {
            DataBean dataBean = dataBeans.get(i);
            Map<String, String> map = new HashMap<String, String>();
            // A contact without a name is titled by its number. Each bean is created with one
            // entry, so index 0 of times and contents always exists; it holds the first record
            // received for that contact.
            map.put(from[0],dataBean.getUsername().equals("")?dataBean.getNumber():dataBean.getUsername());
            map.put(from[1], dataBean.getTimes().get(0));
            map.put(from[2], dataBean.getContents().get(0));
            mdatas.add(map);
        }
        simpleAdapter.notifyDataSetChanged();
    }

    private void groupByContact(List<SmsListResp> smsListResps) {

        // Rebuilt from scratch on every call, because smsListResps already holds all pages so far.
        dataBeans.clear();
        for(int i=0;i<smsListResps.size();i++)
        {
            SmsListResp smsListResp=smsListResps.get(i);
            if (dataBeans.size()>0)
            {
                for (int j = 0; j < dataBeans.size(); j++) {
                    DataBean dataBean = dataBeans.get(j);
                    // A record joins the first bean with the same number, or with the same
                    // non-empty name; empty names never match. Example: the records (1,""),
                    // (2,"x") and (3,"x") give two beans, with the third record joining the second
                    // bean. Reaching the last bean without a match appends a new bean, so beans
                    // keep their order of first appearance.
                    if (smsListResp.getUser_number().equals(dataBean.getNumber())||!smsListResp.getUser_name().equals("")&&smsListResp.getUser_name().equals(dataBean.getUsername())) {
                        dataBean.addContents(smsListResp.getSms_content());
                        dataBean.addTimes(smsListResp.getAdd_time());
                        break;
                    } else if (j==dataBeans.size()-1){
                        DataBean mdataBean=new DataBean();
                        mdataBean.setNumber(smsListResp.getUser_number());
                        mdataBean.setUsername(smsListResp.getUser_name());
                        mdataBean.addContents(smsListResp.getSms_content());
                        mdataBean.addTimes(smsListResp.getAdd_time());
                        dataBeans.add(mdataBean);
                        break;
                    }
                }
            }else
            {
                DataBean mdataBean=new DataBean();
                mdataBean.setNumber(smsListResp.getUser_number());
                mdataBean.setUsername(smsListResp.getUser_name());
                mdataBean.addContents(smsListResp.getSms_content());
                mdataBean.addTimes(smsListResp.getAdd_time());
                dataBeans.add(mdataBean);
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.w("TAG", "下拉");
        // Both lists are cleared so the refreshed page replaces what was shown instead of adding
        // to it.
        dataBeans.clear();
        smsListResps.clear();
        req(1, 3);
    }
    @Override
    public void onLoadMore() {
        Log.w("TAG", "上拉");
        // A short page means the current window is used up. From three days the window widens to
        // seven and the same page number is requested again, so rows already held come back and
        // the dedupe drops them. At seven days it only reports that the week is fully loaded.
        if(lastSize<100)
        {
            if( beforeDays==3)
            {
                beforeDays=7;
                req(currentPageNo, beforeDays);
            }
            else {
                Toast.makeText(getActivity(), "本周所有短信已加载完毕，更多短信记录请前往平台进行查看！", Toast.LENGTH_SHORT).show();
            }
            // Stops the footer at once. The toast branch sends no request, so no callback would
            // stop it.
            onLoad();
        }
        else {

            // A full page means more rows may follow in the same window.
            req(currentPageNo+1, beforeDays);
        }

    }
    /**
     * Ends both the header and footer animations and stamps the header with the current local
     * time.
     */
    private void onLoad() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        dataList.stopRefresh();
        dataList.stopLoadMore();
        dataList.setRefreshTime(str);
    }

    public SimpleAdapter getSimpleAdapter() {
        return simpleAdapter;
    }

    public List<DataBean> getDataBeans() {
        return dataBeans;
    }

    public void setDataBeans(List<DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }
    private void setOnClickBeans(List<DataBean> dataBeans) {
        this.onClickBeans=dataBeans;
    }
    private List<DataBean> getOnClickBeans() {
        return onClickBeans;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
