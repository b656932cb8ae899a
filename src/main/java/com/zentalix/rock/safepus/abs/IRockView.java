/*
 * Three setup callbacks for a view: widgets, events, then data.
 */
package com.zentalix.rock.safepus.abs;

public interface IRockView {
    void initView();

    void initEvent();

    void initData();
}
