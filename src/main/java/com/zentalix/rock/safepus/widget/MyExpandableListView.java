/*
 * Overrides only onMeasure, replacing the height limit from the parent with an AT_MOST spec larger
 * than any screen.
 */
package com.zentalix.rock.safepus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that takes the height of all its rows, so it can sit inside a scroll view
 * without scrolling on its own.
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 fits the 30 bits a MeasureSpec keeps for its size, because the top two
        // bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
