package com.zentalix.rock.safepus.abs;

import android.app.Fragment;
import android.app.FragmentManager;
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

    /**
     * On recreation the framework has restored the old fragments; these tags' ones are removed at
     * once, before they load, so the caller adds each tag once and its fields point at the
     * fragments shown.
     */
    protected void removeRestoredFragments(FragmentManager manager, String... tags) {
        for (String tag : tags) {
            Fragment restored = manager.findFragmentByTag(tag);
            if (restored != null) {
                manager.beginTransaction().remove(restored).commit();
                manager.executePendingTransactions();
            }
        }
    }

}
