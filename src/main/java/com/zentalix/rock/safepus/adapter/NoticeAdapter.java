/*
 * Shows a flattened tree of groups, where each entry is a map holding name, spread, level and
 * checked. Entries of levels 1 and 2 get a category icon and a checkbox that can be tapped;
 * level-3 entries get a leaf icon and no tap handler. A tap updates the shared maps in place and
 * hands the whole list to Schoolgrouplist.setSchoolGroupDatas before the rows refresh. Children
 * must follow their parent directly and carry higher level numbers, because the toggle logic walks
 * neighbouring positions.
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
import com.zentalix.rock.safepus.activity.common.Schoolgrouplist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> mAppList = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater listContainer;           //视图容器

	public NoticeAdapter(Context c, List<HashMap<String, Object>> appList) {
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
		
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.app_info_item, null);
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.itemName);
			holder.itemImage1 = (ImageView) convertView.findViewById(R.id.itemImage1);
			holder.itemImage2 = (ImageView) convertView.findViewById(R.id.itemImage2);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}
		final HashMap<String, Object> appInfo = mAppList.get(position);
		if (appInfo != null) {
			// The name key must be present, because toString is called on its value directly.
			String labelName = appInfo.get("name").toString();
			if (labelName != null) {
				holder.itemTitle.setText(labelName);
			}
			// spread, level and checked must be Integer values; a missing key or another type
			// fails on unboxing or on the cast.
			int spread = (Integer) appInfo.get("spread");
			final int level = (Integer) appInfo.get("level");
			// c is the checked value at bind time, and the click derives the new value from it: 1
			// becomes 0 and anything else becomes 1.
			final int c = (Integer) appInfo.get("checked");
			if(c == 0){
				holder.itemImage2.setImageResource(R.drawable.check_notice);
			}else{
				holder.itemImage2.setImageResource(R.drawable.unchecknotice);
			}
			// For levels 1 and 2 the spread button is overwritten by the grade or class icon, so
			// button2 and button3 stay only for levels other than 1, 2 and 3.
			if (level != 3) {
				if (spread == 0) {
					holder.itemImage1.setImageResource(R.drawable.button3);
				} else {
					holder.itemImage1.setImageResource(R.drawable.button2);
				}
				if (level == 1) {
					holder.itemImage1.setImageResource(R.drawable.mail_grade);
				}
				if (level == 2) {
					holder.itemImage1.setImageResource(R.drawable.mail_class);
				}

				holder.itemImage2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HashMap<String, Object> m1 = mAppList.get(position);
						m1.put("checked", c==1?0:1);
						mAppList.set(position, m1);
						if(level==1){
							// toggle all following deeper entries together with this one
							int i = 1;
							// With level 1 at position 0 followed by levels 2, 2 and 1, positions
							// 1 and 2 take the parent's new value and the walk stops at position
							// 3; children get the parent's value, not their own flipped value.
							while(position+i<mAppList.size()){
								int childlevel = (Integer) mAppList.get(position+i).get("level");
								if(level<childlevel){
									HashMap<String, Object> m2 = mAppList.get(position+i);
									m2.put("checked", c==1?0:1);
									mAppList.set(position+i, m2);
									i++;
								}else break;
							}

						}else if (level ==2){
							// uncheck the nearest parent entry above
							int i = 1;
							// With level 2 at position 3, level 2 at 2 and level 1 at 1, the walk
							// skips position 2 and sets checked to 0 at position 1, then stops.
							while (position-i>=0&&position-i<mAppList.size()){
								int childlevel = (Integer) mAppList.get(position-i).get("level");
								if(level>childlevel){
									HashMap<String, Object> m2 = mAppList.get(position-i);
									m2.put("checked", 0);
									mAppList.set(position-i, m2);
                                    break;
								}else i++;
							}
						}
						// The list is pushed out before the refresh so the stored group data
						// matches what is drawn.
						Schoolgrouplist.setSchoolGroupDatas(mAppList);
						notifyDataSetChanged();
					}
				});
				// A focusable child would stop the ListView from receiving clicks on the row
				// itself.
				holder.itemImage2.setFocusable(false);
			} else {
				holder.itemImage1.setImageResource(R.drawable.button4);
				// A recycled view may still carry an earlier row's toggle.
				holder.itemImage2.setOnClickListener(null);
			}
			// This runs after the c-based choice above, so the current checked value decides the
			// final image: 0 shows unchecknotice and any other value shows check_notice.
			int checked = (Integer) appInfo.get("checked");
			if (checked == 0) {

				holder.itemImage2.setImageResource(R.drawable.unchecknotice);
			} else {
				holder.itemImage2.setImageResource(R.drawable.check_notice);
			}

			// Padding is set on every bind so recycled views lose any earlier indent; only level 1
			// sits flush left.
			if (level != 1) {
				holder.itemImage1.setPadding(20, 0, 0, 0);
			} else {
				holder.itemImage1.setPadding(0, 0, 0, 0);
			}
		}
		return convertView;
	}


	/**
	 * Removes from the caller's list by index and redraws, so positions after it shift down by
	 * one.
	 */
	public void remove(int position) {
		mAppList.remove(position);
		notifyDataSetChanged();
	}

	private class RecentViewHolder {
		TextView itemTitle;
		ImageView itemImage1;
		ImageView itemImage2;
	}
}
