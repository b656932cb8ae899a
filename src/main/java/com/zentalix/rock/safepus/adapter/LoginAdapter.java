/*
 * Lists saved login accounts, each row showing a username and a delete icon. Tapping the icon
 * deletes that account from the USERLOGIN table through DBUtil, removes the entry from the list
 * and refreshes the rows. The list passed in is kept and changed in place, so the caller's list
 * shrinks too.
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
import com.zentalix.rock.safepus.adapter.bean.LoginAdapterBean;
import com.zentalix.rock.safepus.common.sqllite.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginAdapter extends BaseAdapter {
    public final int PADDING_LEFT = 20;
    private List<LoginAdapterBean> mAppList = new ArrayList<LoginAdapterBean>();
    private LayoutInflater listContainer;           //视图容器
    /**
     * Kept so the click handler can reach the database after binding.
     */
    private Context context;

    public LoginAdapter(Context c, List<LoginAdapterBean> appList) {
        mAppList = appList;
        context = c;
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
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        RecentViewHolder holder;

        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.pop_show_userlogin_item, null);

            holder = new RecentViewHolder();
            holder.itemTitle = (TextView) convertView.findViewById(R.id.ItemTextAccount);
            holder.itemImage1 = (ImageView) convertView.findViewById(R.id.ItemDeleteImage);
            convertView.setTag(holder);
        } else {
            holder = (RecentViewHolder) convertView.getTag();
        }
        final LoginAdapterBean appInfo = mAppList.get(position);
        holder.itemTitle.setText(appInfo.getUsername());
        // Captured at bind time so the delete uses the account shown in this row.
        final String account = appInfo.getUsername();
        // A new listener is set on every bind, replacing the one a recycled view carried, so each
        // icon acts on the row it currently shows.
        holder.itemImage1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account is bound to the ? placeholder, so every stored row with that account
                // is deleted before the list entry goes.
                DBUtil.bopDB(context).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ", new String[]{account});
                // Removes by the position captured when the row was bound, then refreshes so the
                // remaining rows move up.
                mAppList.remove(position);
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    private class RecentViewHolder {
        TextView itemTitle;
        ImageView itemImage1;
    }
}
