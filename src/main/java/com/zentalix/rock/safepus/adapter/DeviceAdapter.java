/*
 * Binds a list of device entries to rows that show each entry's name and one icon. Entries of type
 * 0 show an expand or collapse button picked by their expand flag, and all other entries show a
 * camera icon picked by their online flag. The icon is indented in proportion to the entry's
 * level, so deeper entries sit further right. The adapter keeps the caller's list itself, so
 * changes made through clear() are seen by the caller, and clear() does not notify observers.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.adapter.bean.DeviceAdapterBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    public final int PADDING_LEFT = 20;
    /**
     * Replaced by the constructor's argument; the empty list only exists until then.
     */
    private List<DeviceAdapterBean> mAppList = new ArrayList<DeviceAdapterBean>();
    private LayoutInflater listContainer;           //视图容器  

    public DeviceAdapter(Context c, List<DeviceAdapterBean> appList) {
        mAppList = appList;
        listContainer = LayoutInflater.from(c); //创建视图容器  
    }

    public void clear() {

        if (mAppList != null) {
            mAppList.clear();
        }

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
        // The id is just the position, so it does not follow an entry when the list is reordered
        // or shortened.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        RecentViewHolder holder;

        // A row is inflated only when no recycled view is offered; the holder stored in the tag
        // saves repeating findViewById on reuse.
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.device_list_adapter, null);

            holder = new RecentViewHolder();
            holder.itemTitle = (TextView) convertView.findViewById(R.id.textView1);
            holder.itemImage1 = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            holder = (RecentViewHolder) convertView.getTag();
        }
        final DeviceAdapterBean appInfo = mAppList.get(position);
        holder.itemTitle.setText(appInfo.getName());

        if (appInfo.getType() == 0) {
            if (appInfo.isExpand()) {
                holder.itemImage1.setImageResource(R.drawable.button2);
            } else {
                holder.itemImage1.setImageResource(R.drawable.button3);
            }
        } else {
            if (appInfo.getIsonline() == 1) {
                holder.itemImage1.setImageResource(R.drawable.icon_camera);
            } else {
                holder.itemImage1.setImageResource(R.drawable.icon_camera_offline);
            }
        }

        // Padding is set on every bind so a recycled view drops the indent of its earlier row; a
        // level-2 entry gets 2 * 20 = 40 px on the left.
        holder.itemImage1.setPadding(appInfo.getLevel() * PADDING_LEFT, 0, 0, 0);


        return convertView;
    }

    private class RecentViewHolder {
        TextView itemTitle;
        ImageView itemImage1;
    }
}
