/*
 * Lists the notices of roughly the last hundred days, newest first, and opens a notice when its
 * row is tapped. initsDatas queues a querynotice request. On a non-empty response, messageHandler
 * replaces the whole local notice cache, and loadItem refills the adapter from that cache sorted
 * by publish date. A row is marked when its notice was published after the "checkNoticeTime" kept
 * by QuerynoticeContent. A tap stores the notice as CacheHelper's current entry before opening
 * that screen. Accounts other than the parent type also get a publish button, which leads to
 * SendNotice when publishing is allowed.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.QuerynoticeReq;
import com.zentalix.zb.http.vo.QuerynoticeResp;
import com.zentalix.zb.util.IntentUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公告信息列表界面
 */
public class QuerynoticeList extends SuperTopTitleActivity {
    
    ListView a_list_view;
    RockViewAdapter listViewAdapter;
    /**
     * Filled from the launching intent's "from" extra; it stays empty when no extras were passed.
     */
    private String from="";
    private LoadingProgressBar loadPro;
    /**
     * Receives the querynotice response; statuses other than 200 go to handleHttpNot200 or
     * handleXmlNot200.
     */
    private MyMessageHandler<QuerynoticeList> messageHandler = new MyMessageHandler<QuerynoticeList>(this) {
        @Override
        protected void myHandleMessage(QuerynoticeList activity, Message msg) {
            switch (getHttpRespStatus()) {
            case 200:
                switch (getXmlRespStatus()) {
                    case 200:
                        List datas = getDatas();
                        if(datas!=null&&!datas.isEmpty()){
                            // The cache is cleared and rewritten only when the server returned
                            // notices, so an empty reply keeps the old cache and shows the no-data
                            // message.
                            CacheHelper.getInstance(QuerynoticeList.this).deleteAllCache(QuerynoticeResp.class);
                            for(Object item:datas){
                                QuerynoticeResp resp = (QuerynoticeResp) item;
                                CacheHelper.getInstance(QuerynoticeList.this).insertCache(resp);       
                            }
                         loadPro.dismiss();
                         // The adapter is filled from the cache rather than from datas, which
                         // gives the rows loadItem's publish-date ordering.
                         loadItem();
                        }else {
                            loadPro.dismissPro("没有相关信息！");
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
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info("****************************onCreate****************************");
        setContentView(R.layout.activity_querynotice_list_page);
        // Parent accounts get no top-right button. Other accounts get one labelled as the publish
        // action, with its margins set in code.
        if(User.getInstance().getUserType()==User.PARENT_ACCOUNT){
        	super.initConfig("公告栏", true, "", false, "");
        }else{
        	super.initConfig("公告栏", true, "", true, "");
        	top_right.setText("发布");
        	RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) top_right.getLayoutParams();
        	lp.setMargins(10, 20, 10, 20);
        	top_right.setLayoutParams(lp);
        }
        initsView();
        // Unless the notice permission equals "1", no request is sent and the loading bar shows a
        // message instead.
        if(User.getInstance().getRolenotify().equals("1")){
        	initsDatas();
        }else{
        	loadPro.dismissPro("您未开通查看公告业务！");
        }
        Bundle bundle =this.getIntent().getExtras();
        // getExtras() returns null when the intent has no extras; the resulting exception is
        // swallowed and from keeps its empty default.
        try{
        	 from= bundle.getString("from");
        }catch(Exception e){
        	
        }
    }
    
    private void initsView() {
        listViewAdapter = new RockViewAdapter(this) {
            @Override
            public View getView(int position, View paramView, ViewGroup paramViewGroup) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.activity_querynotice_item, a_list_view, false);
                SharedPreferences settings=getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
                String data =settings.getString("checkNoticeTime","");
                final QuerynoticeResp querynoticeResp = (QuerynoticeResp) getItems().get(position);
                if(data.equals("")){
                	settings.edit().putString("checkNoticeTime","").commit();
                }
                TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
                TextView news_type = (TextView) convertView.findViewById(R.id.tex_news_type);
                CheckBox ItemDelete = (CheckBox) convertView.findViewById(R.id.chk_item_right);
                ItemTitle.setText(querynoticeResp.getTitle());
                TextView ItemText = (TextView) convertView.findViewById(R.id.ItemText);
                // A notice is marked when it was published after the stored time. With no stored
                // time, comparisonTime returns false and the next branch marks the notice instead,
                // so every notice is marked before any has been opened.
                if(comparisonTime(querynoticeResp.getPublish_date(), data)){
                	news_type.setVisibility(View.VISIBLE);
                }else if(data.equals("")){
                	news_type.setVisibility(View.VISIBLE);
                }
                ItemText.setText(querynoticeResp.getPublish_date());
                // Rows on this screen never show the delete checkbox.
                ItemDelete.setVisibility(View.GONE);
                convertView.setOnClickListener(new RockOnClickListener(querynoticeResp) {
                    @Override
                    public void onClick(View v) {
                        QuerynoticeResp aresp = (QuerynoticeResp) getResp();
                        // Stores the tapped notice as the current entry, selected by its id;
                        // QuerynoticeContent reads it when it opens.
                        CacheHelper.getInstance(QuerynoticeList.this).setCurrentResp(aresp," id = ? ",new String[]{aresp.getId()+""});
                        IntentUtil.switchIntent(QuerynoticeList.this, QuerynoticeContent.class);
                        }
                });
                return convertView;
            }
        };
        a_list_view = (ListView) findViewById(R.id.my_gas_list);
        loadPro=(LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
        loadPro.show();
        a_list_view.setAdapter(listViewAdapter);
    }
    /**
     * Returns true only when both strings parse and title_time is strictly later, e.g. 10:30:00
     * against 09:00:00 on the same day. Equal times and any value that fails to parse, including
     * an empty stored time, give false.
     */
    private boolean  comparisonTime(String title_time,String settings_time){
    	SimpleDateFormat dateFor=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
			if(StringUtil.isNull(title_time)&&StringUtil.isNull(settings_time)){
				
			}else{
				Date this_time=dateFor.parse(title_time);
				Date scale_time=dateFor.parse(settings_time);
				if(this_time.after(scale_time)){
					return true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return false;
    	
    }
    public void initsDatas() {
        Task task = new Task();
        task.setCmd(HttpCmd.querynotice.getValue());
        QuerynoticeReq vo=new QuerynoticeReq();
        vo.setToken(getApp().getAppDatas().getToken());
        vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
     // 关键字
        vo.setKey("");
        // 结束时间
        Calendar c= Calendar.getInstance();
        // Calendar rolls out-of-range days over, so on a month's last day the value day+1 becomes
        // the 1st of the next month. The end is this time tomorrow.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
        vo.setEnd(c.getTime());
        // 开始时间
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 100);
        vo.setStart(c.getTime());
        // 通知类型
        vo.setType(0);
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        task.setHandler(messageHandler);
        HttpServices.getInstance().tasksQueues.put(task);
    }
        
    public void loadItem(){
    	// Reads every cached notice, newest first, and replaces the adapter's items with them.
    	List resps = CacheHelper.getInstance(this).getAllCache(QuerynoticeResp.class," publish_date DESC ");
    	 listViewAdapter.getItems().clear();
		for (Object cacheXmlResp : resps) {
			QuerynoticeResp resp = (QuerynoticeResp) cacheXmlResp;
			listViewAdapter.getItems().add(resp);
        }
		listViewAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void topLeftClickHandler() {
        finish();
    }
    
    @Override
    public void topRightClickHandler() {
    	// The test account and users whose publish permission is 0 get a message instead of the
    	// send screen.
    	if(User.getInstance().getUsername().equals(getString(R.string.test_username))){
			showToolTipText("体验用户不支持发送公告功能！");
		}else if(User.getInstance().getRolePublishNotify()==0){
			showToolTipText("您还未开通发布功能权限！");
		}else{
	        Class<SendNotice> goClass=SendNotice.class;
	        Bundle bundle =this.getIntent().getExtras();
	        // This screen's own extras are passed on to SendNotice.
	        IntentUtil.switchIntent(QuerynoticeList.this,goClass,false,bundle);
		}
    }
    
    @Override
    protected void onRestart() {
        // When the app-wide refresh flag is set, the list is fetched once more and the flag is
        // cleared, so the next restart does not fetch again.
        if (getApp().getAppDatas().isNeedFresh()) {
            initsDatas();
            getApp().getAppDatas().setNeedFresh(false);
        }
        // Rebinding the rows refreshes their markers after QuerynoticeContent may have raised the
        // stored time.
        listViewAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Removes pending response messages so none reaches this activity after it is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
