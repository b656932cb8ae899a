/*
 * BaseAdapter for a ListView of CardListAdapterBean rows. getView inflates card_list_adapter_item
 * only when no recycled view is offered. It keeps the two TextViews in a holder stored as the
 * view's tag, and on every call it rebinds the title and text of the item at that position.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.adapter.bean.CardListAdapterBean;

import java.util.List;

/**
 * Attendance rows: the student's name over the record text (card time, or school, grade and class
 * for students not yet arrived). The list is the caller's own, so its changes show after
 * notifyDataSetChanged.
 */
public class CardListAdapter extends BaseAdapter {
    private List<CardListAdapterBean> mAppList;
    private LayoutInflater listContainer;           //视图容器

    public CardListAdapter(Context c, List<CardListAdapterBean> appList) {
        mAppList = appList;
        listContainer = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RecentViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the ListView adds the row itself.
            convertView = listContainer.inflate(R.layout.card_list_adapter_item, parent, false);
            holder = new RecentViewHolder();
            holder.itemTitle = (TextView) convertView.findViewById(R.id.card_list_title);
            holder.itemText = (TextView) convertView.findViewById(R.id.card_list_text);
            convertView.setTag(holder);
        } else {
            // Recycled views come from this adapter's own earlier calls, so the tag is the holder
            // set above.
            holder = (RecentViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, because a recycled row still shows the previous item's
        // values.
        CardListAdapterBean bean = mAppList.get(position);
        holder.itemTitle.setText(bean.getItemtitle());
        holder.itemText.setText(bean.getItemtext());
        return convertView;
    }

    /**
     * Caches the two views of one row so rebinding skips findViewById.
     */
    private class RecentViewHolder {
        TextView itemTitle;
        TextView itemText;
    }
}
