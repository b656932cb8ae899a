/*
 * getView hands row reuse to ViewHolder.getViewHolder, which inflates layoutId for a new row or
 * returns the holder stored on a recycled one. It then calls fillRow and returns the holder's
 * view. Subclasses reach views through holder.findView and items through getList.
 */
package com.zentalix.rock.safepus.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T. Every row uses the one layout passed in; subclasses fill a row in
 * fillRow.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    /**
     * The caller's list is kept, not copied, so changes to it appear after notifyDataSetChanged.
     */
    private List<T> list;
    private Context context;
    private int layoutId;

    public MyBaseAdapter(List<T> list, Context context, int layoutId) {
        this.list = list;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(context, convertView, parent, layoutId, position);
        // fillRow has to set every view it uses, because a recycled row still shows the last
        // item's values.
        fillRow(holder, position);
        return holder.getConvertView();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Fills the row of holder with the item at position.
     */
    public abstract void fillRow(ViewHolder holder, int position);
}
