/*
 * Help screen: shows the app name with its version name, sets up a WebView and loads a fixed help
 * page into it. The top-right button opens AboutPage and the top-left one closes the screen.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.PhoneUtil;

public class HelpPage extends SuperTopTitleActivity {
    WebView webView;
    private static final String EMPTY_CONTENT = "        ";

    TextView version_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help_page);
        super.initConfig("帮助信息", true, "", false, "");
        version_help = (TextView) findViewById(R.id.version_help);
        // The label comes from the application's label resource and the version from PhoneUtil's
        // "version_name" entry, giving text like the app name followed by "  V1.2".
        version_help.setText(getString(getApplication().getApplicationInfo().labelRes) + "  V" + PhoneUtil.getVersion(this).get("version_name"));
        // inits() must run before loadurl(), because it is the step that assigns webView.
        inits();
        loadurl(webView, "http://help.example/webclient/all_help_about/android_szxy_help.html");
    }

    /**
     * 初始化WebView的一些参数
     */
    public void inits() {
        webView = (WebView) this.findViewById(R.id.webview);
        // A colour value of 0 is fully transparent, so the layout behind the page shows through.
        webView.setBackgroundColor(0); // 去除黑色背景色
        webView.getSettings().setJavaScriptEnabled(true); // 这里可以设定是否支持js
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setLightTouchEnabled(true); // 触摸高亮
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(0);
    }

    /**
     * 加载网页
     */
    public void loadurl(final WebView view, final String url) {
        view.loadUrl(url);
    }

    @Override
    public void topLeftClickHandler() {
        finish();
    }

    @Override
    public void topRightClickHandler() {
        IntentUtil.switchIntent(HelpPage.this, AboutPage.class);
    }

}
