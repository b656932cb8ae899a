package com.zentalix.rock.safepus.abs;

import android.os.Bundle;

/**
 * 描述: 有显示标题的类.
 */
public abstract class SuperTopTitleActivity extends SuperActivity {

    /**
     *
     * 默认不做处理
     */
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
    }

    /**
     * 重置title
     * @param title
     */
    public void resetTitile(String title) {
        // text_top_title is only set by initConfig, so call that first.
        text_top_title.setText(title);
    }

}
