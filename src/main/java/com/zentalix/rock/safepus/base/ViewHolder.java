/*
 * getViewHolder is the only way to get a holder. New holders come from the private constructor,
 * which inflates the row and stores the holder as the row's tag. findView caches views by id in a
 * SparseArray.
 */
package com.zentalix.rock.safepus.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder kept as the tag of its row view. Views are looked up once by id and then served from
 * the holder, so recycled rows skip findViewById.
 */
public class ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();
    private View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getViewHolder finds this holder through the tag when the row comes back as convertView.
        convertView.setTag(this);
    }

    /**
     * Returns the holder of convertView, or inflates layoutId into a new row when convertView is
     * null.
     */
    public static ViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // convertView must have been made here, since its tag is cast to ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // An id not found in the row is stored as null, and because SparseArray returns null
            // for it, it is looked up again on the next call.
            views.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
