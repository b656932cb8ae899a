/*
 * Backs a flat address book list whose tree shape comes from each row's level, its order in the
 * list, its groupid and its child list. getView picks an icon from type and level, indents it by
 * level, and shows a check box when the row asks for one. A click toggles the row, initCheck
 * copies the state to the deeper rows that follow it, and initGroup then recomputes parent rows
 * upward through groupid before redrawing. The list passed in is stored, not copied, so clear and
 * every check change act on the caller's list.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 通讯录适配器
 *
 */
public class AdressBookAdapter extends BaseAdapter {

	/**
	 * Left indent per level. A level 2 row gets 2 * 20 = 40 pixels before its icon.
	 */
	public final int PADDING_LEFT=20;
	private LayoutInflater listContainer;
	private List<AdressBookAdapterBean> mAppList = new ArrayList<AdressBookAdapterBean>();
	private boolean isGrade;
	private boolean isClass;

	/**
	 * 构造函数
	 * 
	 * @param c
	 * @param appList
	 */
	public AdressBookAdapter(Context c, List<AdressBookAdapterBean> appList) {
		this.mAppList = appList;
		listContainer = LayoutInflater.from(c);
	}

	public void clear() {
		if (mAppList != null) {
			mAppList.clear();
		}
	}

	public int getCount() {
		return this.mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder vh = null;
		// Inflates only when no view is recycled, and keeps the looked-up children in the tag so
		// reused rows skip findViewById.
		if (convertView == null) {
			convertView = listContainer
					.inflate(R.layout.adress_book_adapter, null);
			vh = new RecentViewHolder();
			vh.itemTitle = (TextView) convertView
					.findViewById(R.id.textView1);
			vh.itemImage1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			vh.checkBox = (CheckBox) convertView
					.findViewById(R.id.adress_checkbox);
			vh.iv = (ImageView) convertView.findViewById(R.id.adress_iv);
			convertView.setTag(vh);
		} else {
			vh = (RecentViewHolder) convertView.getTag();
		}

		final AdressBookAdapterBean bean = mAppList.get(position);
		vh.itemTitle.setText(bean.getName());
		final int level = bean.getLevel();
		
		// Type 0 rows are tree nodes drawn by level, with 0, 1 and 2 getting their own icons and
		// deeper levels a fallback. Every other type gets the student icon.
		if (bean.getType() == 0) {
			switch (level) {
			case 0:
				vh.itemImage1.setImageResource(R.drawable.mail_school);
				break;
			case 1:
				vh.itemImage1.setImageResource(R.drawable.mail_grade);
				break;
			case 2:
				vh.itemImage1.setImageResource(R.drawable.mail_class);
				break;
			default:
				vh.itemImage1.setImageResource(R.drawable.button2);
				break;
			}
			
		} else {
			vh.itemImage1.setImageResource(R.drawable.mail_student);
		}
		if (bean.isRightBtnVisible()) {
			vh.checkBox.setVisibility(View.VISIBLE);
			vh.checkBox.setChecked(bean.isChecked());
			vh.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only type 0 rows push their new state down to the rows beneath them.
					if (bean.isChecked()) {
						bean.setChecked(false);
						if(bean.getType()==0){
							initCheck(bean.getId(), false, position, level);
						}
					} else {
						bean.setChecked(true);
						if(bean.getType()==0){
							initCheck(bean.getId(), true, position, level);
						}
					}
					mAppList.set(position, bean);
					// initGroup runs after initCheck, so parents are recomputed from the
					// children's updated states.
					initGroup(bean);
					notifyDataSetChanged();
				}
			});

		} else {
			vh.checkBox.setVisibility(View.GONE);
		}

		// This overrides any left padding from the layout on every bind.
		vh.itemImage1.setPadding(bean.getLevel() * PADDING_LEFT, 0, 0, 0);

		return convertView;
	}

	/**
	 * 
	 * @description 初始化group是否全选,要遍历整个数组
	 * 
	 */
	private void initGroup(AdressBookAdapterBean bean) {
		// The flag is shared by every matching row in the scan. Once one child is found unchecked,
		// it stays false for the rest of this call.
		boolean allChildrenChecked = true;
		int groupid = bean.getGroupid();

		for (int i = 0; i < mAppList.size(); i++) {
			int id = mAppList.get(i).getId();
			// A groupid of 0 has no parent, so the upward walk stops there.
			if (groupid == id && groupid != 0) {
				List<AdressBookAdapterBean> child = mAppList.get(i).getChild();
				for (int k = 0; k < child.size(); k++) {
					boolean checked = child.get(k).isChecked();
					if (!checked) {
						allChildrenChecked = false;
					}
				}
				mAppList.get(i).setChecked(allChildrenChecked);
				// 递归遍历
				initGroup(mAppList.get(i));
			}
		}
	}

	/**
	 * 
	 * @description 点击父目录，设置孩子一一对应父目录
	 * 
	 */
	public void initCheck(int groupid, boolean checked, int position, int level) {
		// 对子目录进行全选或者反选
		for (int i = position + 1; i < mAppList.size(); i++) {
			AdressBookAdapterBean bean = mAppList.get(i);
			if (level >= bean.getLevel()) {
				break;
			} else {
				bean.setChecked(checked);
				mAppList.set(i, bean);
			}
		}
	}

	private class RecentViewHolder {
		TextView itemTitle;
		ImageView itemImage1;
		CheckBox checkBox;
		ImageView iv;
	}

}
