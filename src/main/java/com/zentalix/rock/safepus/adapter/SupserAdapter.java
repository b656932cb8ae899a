/*
 * Subclass of SupserSchoolInfoAdapter that changes only the page count and the scale type;
 * building pages and loading pictures stay in the superclass.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Endless pager over the pictures of one school item: page n shows image n % size, so the pager
 * can start deep inside the range and swipe both ways. The count does not depend on the list, so
 * the list may be filled after the adapter is set.
 */
public class SupserAdapter extends SupserSchoolInfoAdapter {

    public SupserAdapter(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * FIT_CENTER keeps the picture's aspect ratio inside the page, where the base class's FIT_XY
     * stretches it.
     */
    @Override
    protected ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }
}
