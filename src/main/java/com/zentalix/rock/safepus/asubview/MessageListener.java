package com.zentalix.rock.safepus.asubview;

import android.view.View;

/**
 * 短信等操作的父类
 * @see View.OnClickListener
 *
 */
public abstract class MessageListener implements View.OnClickListener {

}
