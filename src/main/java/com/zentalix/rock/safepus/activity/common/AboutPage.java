/*
 * About screen. It inflates about_page, sets up the top bar through initConfig with the
 * about_title and about_back strings, and fills the version text from the app name and the
 * version_name entry of PhoneUtil.getVersion.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.zb.util.PhoneUtil;

/**
 * 关于页面：显示应用名称和版本
 */
public class AboutPage extends SuperTopTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.about_page);
        super.initConfig(getString(R.string.about_title), true, getString(R.string.about_back), false, "");
        TextView version = (TextView) findViewById(R.id.about_version);
        // The text is the app name, two spaces, "V" and the version name, for example "  V1.2"
        // after the name.
        version.setText(getString(R.string.app_name) + "  V" + PhoneUtil.getVersion(this).get("version_name"));
    }

    @Override
    public void topLeftClickHandler() {
        // The left button only closes the screen; the right button does nothing.
        finish();
    }

    @Override
    public void topRightClickHandler() {

    }
}
