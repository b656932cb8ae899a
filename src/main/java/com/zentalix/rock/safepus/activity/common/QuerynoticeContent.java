/*
 * Shows the body of one notice chosen on the list screen. The notice comes from CacheHelper's
 * current entry, and its title, publish date and publisher fill the header at once. The body is
 * requested over HTTP by the notice id and written in by messageHandler when the response arrives.
 * Opening a notice also moves the stored "checkNoticeTime" forward to the notice's publish date
 * when that date is later; the list screen uses this value to mark newer notices.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyMessageHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.common.sqllite.CacheHelper;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.QuerycontentReq;
import com.zentalix.zb.http.vo.QuerycontentResp;
import com.zentalix.zb.http.vo.QuerynoticeResp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公告内容显示界面
 */
public class QuerynoticeContent extends SuperTopTitleActivity {
    /**
     * A run of spaces put in front of the body text to indent its first line.
     */
    private static final String EMPTY_CONTENT = "        ";
    private WebView webview;
    private TextView text_content;
    private String[] types ={"0:公告","1:通知"};
    /**
     * Receives the querycontent response queued by initsContextDateForNet. The screen changes only
     * when the HTTP status is 200, the response status is 200 and at least one item came back;
     * every other case is ignored.
     */
    private MyMessageHandler<QuerynoticeContent> messageHandler = new MyMessageHandler<QuerynoticeContent>(this) {
        @Override
        protected void myHandleMessage(QuerynoticeContent activity, Message msg) {
            switch (getHttpRespStatus()) {
                case 200:
                    switch (getXmlRespStatus()) {
                        case 200:
                            if(getDatas().size()>0){
                                // Only the first returned item is used as the body.
                                QuerycontentResp content =(QuerycontentResp) getDatas().get(0);
                                text_content.setText(EMPTY_CONTENT + content.getContent());
                                // Called after setText because it works on the text the view now
                                // holds.
                                setUrlClick(text_content);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_querynotice_info);
        super.initConfig("公告详情", true, "", false, "");
        // QuerynoticeList stores the tapped notice as the current entry before opening this
        // screen, and this screen depends on that step.
        QuerynoticeResp resp= (QuerynoticeResp) CacheHelper.getInstance(this).getCurrentResp(QuerynoticeResp.class);
        ((TextView) findViewById(R.id.text_title)).setText(resp.getTitle());
        ((TextView) findViewById(R.id.text_publish_date)).setText(resp.getPublish_date());
        ((TextView) findViewById(R.id.text_publisher)).setText(resp.getPublisher());
        // "checkNoticeTime" keeps the latest publish date among the notices that have been opened;
        // QuerynoticeList marks notices published after it.
        SharedPreferences settings=getSharedPreferences("SETTINGInfos", MODE_PRIVATE);
        String data =settings.getString("checkNoticeTime","");
        if(data.equals("")){
        	// For the first notice ever opened, its publish date is stored as it is.
        	settings.edit().putString("checkNoticeTime",resp.getPublish_date()).commit();
        }else{
        	 DateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	 // Stays 0 when either date fails to parse, so an unparsable value leaves the stored
        	 // time unchanged.
        	 int compValue=0;
			try {
				Date d_time =format.parse(data);
				Date s_time=format.parse(resp.getPublish_date());
				compValue=d_time.compareTo(s_time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        	 // A negative value means the stored time is earlier than this notice's date. For
        	 // example, stored 09:00:00 and notice 10:30:00 on the same day: the notice's date
        	 // replaces the stored one. Opening an older notice leaves the stored time alone.
        	 if(compValue<0){
        		 settings.edit().putString("checkNoticeTime",resp.getPublish_date()).commit();
        	 }
        }
        
        text_content=(TextView) findViewById(R.id.text_content);
        initsContextDateForNet();
    }
    
    /**
     * Looks up a label among entries of the form "key:label". With s = "1" and the types array, it
     * finds "1:通知" and returns the part after the colon. When no entry matches, it returns s
     * itself.
     */
    public String getText(String s,String ss[]){
    	for(int i=0;i<ss.length;i++){
    		if(ss[i].startsWith(s+":")){
    			return ss[i].split(":")[1];
    		}
    	}
    	return s;
    }

	public void initsWebView(){
        webview=(WebView)findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLightTouchEnabled(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        
        webview.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Returning true means the WebView does not load the URL itself; loading goes
        		// through loadWebViewUrl.
        		loadWebViewUrl(view,url);
        		return true;
        	}
        });
    }

    public void loadWebViewUrl(final WebView view,final String url){
    	// WebView must be used on the main thread, where the client's callback already runs.
    	view.loadUrl(url);
    }
    
    /**
     * Rebuilds the text with all spans cleared, then puts a MyURLSpan over each range that held a
     * URLSpan. LinkMovementMethod is what makes ClickableSpans react to touches. Text that is not
     * Spannable carries no URL spans and is left as it was set.
     */
    private void setUrlClick(TextView tv) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());   
        CharSequence text = tv.getText();   
        if (text instanceof Spannable) {   
            int end = text.length();   
            Spannable sp = (Spannable) tv.getText();   
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);   
            SpannableStringBuilder style =new SpannableStringBuilder(text);   
            style.clearSpans();//should clear old spans   
            for (URLSpan url : urls) {   
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());     
                style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
            }   
            tv.setText(style);   
        }   
    }  
    
    private class MyURLSpan extends ClickableSpan {   
        private String mUrl;   
        MyURLSpan(String url) {   
            mUrl = url;   
        }   
        @Override     
        public void onClick(View widget) {   
        }   
    }
    
    private void initsContextDateForNet() {
        // Reads the same current notice that onCreate used, to get its id for the request.
        QuerynoticeResp resp= (QuerynoticeResp) CacheHelper.getInstance(this).getCurrentResp(QuerynoticeResp.class);
    	Task task = new Task();
        task.setCmd(HttpCmd.querycontent.getValue());
        QuerycontentReq vo = new QuerycontentReq();
        vo.setToken(getApp().getAppDatas().getToken());
        vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
        vo.setId(resp.getId());
        vo.setType(0);
        task.setReqVo(vo);
        task.setHttpClient(HttpClient.getInstance());
        // The response goes to messageHandler, which fills text_content.
        task.setHandler(messageHandler);
        HttpServices.getInstance().tasksQueues.put(task);
    }
    
    @Override
    public void topLeftClickHandler() {
        finish();
    }
    
    @Override
    public void topRightClickHandler() {
        
    }
    @Override
    protected void onDestroy() {
        // Drops pending messages so a response that arrives after the screen closes is not handled
        // against destroyed views.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
