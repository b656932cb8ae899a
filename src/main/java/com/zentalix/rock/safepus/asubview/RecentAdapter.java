/*
 * Backs a list of tree rows stored as maps with keys such as name, level, spread, checked, id and
 * parentid, ordered so each row's descendants follow it at a higher level. getView binds the icon,
 * title, check box and indent from a row and attaches a click handler. The handler toggles that
 * row, copies the new state to the deeper rows right after it, unchecks matching ancestors above
 * it, writes the list back to Schoolgrouplist and redraws. Each click first reloads the list from
 * those static holders, so the adapter and they end up sharing one list.
 */
package com.zentalix.rock.safepus.asubview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.business.ChooseNoticeName;
import com.zentalix.rock.safepus.activity.common.Schoolgrouplist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<HashMap<String, Object>> mAppList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Keeps the caller's list object itself, so clear and remove change that same list.
	 */
	public RecentAdapter(Context c, List<HashMap<String, Object>> appList) {
		this.mAppList = appList;
		listContainer = LayoutInflater.from(c);
	}

	public void clear() {
		if (mAppList != null)
			mAppList.clear();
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
		// Row ids are just positions, so they shift after remove.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecentViewHolder holder;
		// Inflates and looks up child views only for a new row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.app_info_item, null);
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.itemName);
			holder.itemImage1 = (ImageView) convertView
					.findViewById(R.id.itemImage1);
			holder.itemImage2 = (ImageView) convertView
					.findViewById(R.id.itemImage2);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();

		}
		HashMap<String, Object> appInfo = mAppList.get(position);
		if (appInfo != null) {
			String labelName = appInfo.get("name").toString();
			if (labelName != null)
				holder.itemTitle.setText(labelName);
			// Each row must carry Integer values for spread, level and checked, since these are
			// unboxed and a missing key throws.
			final int spread = (Integer) appInfo.get("spread");
			final int level = (Integer) appInfo.get("level");
			int c = (Integer) appInfo.get("checked");
			if (c == 0)
				holder.itemImage2.setBackgroundResource(R.drawable.btn_check_on);
			else
				holder.itemImage2
						.setBackgroundResource(R.drawable.btn_check_off);
			if (spread == 0) {

				holder.itemImage1.setImageResource(R.drawable.button3);
			} else {

				holder.itemImage1.setImageResource(R.drawable.button2);
			}
			// A new listener is set on every bind, so a recycled row's check box acts on the
			// position it now shows.
			holder.itemImage2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Replaces the adapter's list with Schoolgrouplist's data, or
					// ChooseNoticeName's when that returns null, so the toggle edits the shared
					// data.
					mAppList = Schoolgrouplist.getSchoolGroupDatas();
					if (mAppList == null) {
						mAppList = ChooseNoticeName.getSchoolGroupDatas();
					}
					int checked = (Integer) (mAppList.get(position)
							.get("checked"));
					// This level is reread from the reloaded list and shadows the level read
					// during binding.
					int level = (Integer) (mAppList.get(position)
							.get("level"));
					HashMap<String, Object> clickedRow;
					int parentid = 0;
					int id = 0;
					int level2 = 0;
					clickedRow = mAppList.get(position);
					// Descendants are the run of rows right after position whose level is greater
					// than the clicked row's; the loop stops at the first row at the same or a
					// lower level, or at the end. For example, clicking a level-1 row at position
					// 2, with levels 2, 3 and 1 at positions 3 to 5, changes positions 3 and 4
					// only.
					if (checked == 1) {

						clickedRow.put("checked", 0);
						// 取消选中时，下级条目一并取消
						if (position + 1 < mAppList.size()) {

							level2 = (Integer) (mAppList.get(position + 1)
									.get("level"));
							int m = 1;
							while (level < level2) {

								HashMap<String, Object> childApp = mAppList.get(position + m);
								childApp.put("checked", 0);
								mAppList.set(position + m, childApp);
								m++;
								if (position + m < mAppList.size()) {

									level2 = (Integer) (mAppList
											.get(position + m)
											.get("level"));
								} else {

									break;
								}
							}
						}
					} else {

						clickedRow.put("checked", 1);
						// 选中时，下级条目一并选中
						if (position + 1 < mAppList.size()) {

							level2 = (Integer) (mAppList.get(position + 1)
									.get("level"));
							int m = 1;
							while (level < level2) {

								HashMap<String, Object> childApp = mAppList.get(position + m);
								childApp.put("checked", 1);
								mAppList.set(position + m, childApp);

								m++;
								if (position + m < mAppList.size()) {
									level2 = (Integer) (mAppList
											.get(position + m)
											.get("level"));
								} else {

									break;
								}
							}
						}
					}
					// The upward pass runs after both checking and unchecking. It is skipped for
					// level-1 rows and for position 0.
					if (level == 1 || position < 1) {

					} else {

						// 向上查找上级条目并取消其选中
						parentid = (Integer) (mAppList.get(position)
								.get("parentid"));
						id = (Integer) (mAppList.get(position - 1)
								.get("id"));
						level2 = (Integer) (mAppList.get(position - 1)
								.get("level"));

						// Walks back from position - 1 tracking the parentid being sought; a row
						// whose id matches and whose level is 1 or 2 is unchecked and its own
						// parentid becomes the new target, and the walk ends after unchecking a
						// level-1 row or passing index 0. Example: a level-3 row with parentid 7,
						// above it id 7 at level 2 with parentid 2, and further up id 2 at level
						// 1, has both of those unchecked.
						int m = 1;
						while (position - m >= 0) {

							if (parentid == id && level2 <= 2) {

								HashMap<String, Object> parentApp = mAppList.get(position - m);
								parentApp.put("checked", 0);
								mAppList.set(position - m, parentApp);
								parentid = (Integer) (mAppList.get(position - m)
										.get("parentid"));
								if (level2 == 1) {
									break;
								}

							}

							m++;
							if (position - m >= 0) {
								id = (Integer) (mAppList.get(position - m)
										.get("id"));
								level2 = (Integer) (mAppList.get(position - m)
										.get("level"));

							}
						}

					}

					// clickedRow is the same map already changed in place. This set keeps the list slot
					// pointing at it.
					mAppList.set(position, clickedRow);

					// Stores the edited list in the static holder before the redraw, so the next
					// click reloads these changes.
					Schoolgrouplist.setSchoolGroupDatas(mAppList);

					notifyDataSetChanged();
				}

			});
			holder.itemImage2.setFocusable(false);
			// Level-3 rows replace the spread icon with a fixed one.
			if (level == 3)
				holder.itemImage1.setImageResource(R.drawable.button4);
			int checked = (Integer) (appInfo.get("checked"));
			if (checked == 0) {
				holder.itemImage2.setBackgroundResource(R.drawable.btn_check_off);

			} else {

				holder.itemImage2.setBackgroundResource(R.drawable.btn_check_on);
			}
			// Rows at level 2 or deeper are indented by 20 pixels; the else resets padding a
			// recycled view may still carry.
			if (level >= 2)
				holder.itemImage1.setPadding(20, 0, 0, 0);
			else
				holder.itemImage1.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * Removes by position from the shared list and redraws; later rows move down one position.
	 */
	public void remove(int position) {
		mAppList.remove(position);
		notifyDataSetChanged();
	}

	private class RecentViewHolder {
		ImageView itemImage1;
		ImageView itemImage2;
		TextView itemTitle;
	}
}
