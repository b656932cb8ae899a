/*
 * BaseAdapter for the home GridView of HomeGridBean tiles. getView reuses a recycled tile when one
 * is offered, reaching its icon, title and badge through a holder kept as the view's tag. It
 * rebinds all three from the item at that position on every call.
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
import com.zentalix.rock.safepus.adapter.bean.HomeGridBean;

import java.util.List;

/**
 * Home menu tiles: icon, name and, when num is above 0, a red badge with the number.
 */
public class HomeGridAdapter extends BaseAdapter {
    private List<HomeGridBean> mAppList;
    private LayoutInflater listContainer;           //视图容器

    public HomeGridAdapter(Context c, List<HomeGridBean> appList) {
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
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RecentViewHolder holder;
        if (convertView == null) {
            // The parent is passed only for its layout params; with attachToRoot false the
            // GridView adds the tile itself.
            convertView = listContainer.inflate(R.layout.home_grid_adapter_item, parent, false);
            holder = new RecentViewHolder();
            holder.itemImage = (ImageView) convertView.findViewById(R.id.home_grid_icon);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.home_grid_title);
            holder.itemNum = (TextView) convertView.findViewById(R.id.home_grid_num);
            convertView.setTag(holder);
        } else {
            holder = (RecentViewHolder) convertView.getTag();
        }
        HomeGridBean bean = mAppList.get(position);
        // image holds a drawable resource id, so it goes to setImageResource.
        holder.itemImage.setImageResource(bean.getImage());
        holder.itemTitle.setText(bean.getTitle());
        // Only positive counts show a badge: num 3 shows "3", while 0 or a negative number hides
        // it.
        if (bean.getNum() > 0) {
            holder.itemNum.setVisibility(View.VISIBLE);
            holder.itemNum.setText(String.valueOf(bean.getNum()));
        } else {
            // GONE makes the badge take no space. It has to be reset here, because a recycled tile
            // may still have a visible badge from another item.
            holder.itemNum.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class RecentViewHolder {
        ImageView itemImage;
        TextView itemTitle;
        TextView itemNum;
    }
}
