/*
 * Lists the numbers already chosen, read from the app's shared list, with a checked, disabled box
 * on each row. initDatas rebuilds the adapter from that list on create and on every resume, so
 * changes made elsewhere show up. Tapping a row removes the entry from both the adapter and the
 * app's list, which changes the recipients other screens will read.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

/**
 * 显示添加之后已经添加的手机号码
 * 
 */
public class ShowSelectedShowMoreUsernumberList extends
		SuperTopTitleActivity {
	private ListView listView;
	private RockViewAdapter listViewAdapter;
	private int currentPageNo = 1;
	private String key = "";
	private int schoolgroupid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_userlinkinfo_list_page);
		super.initConfig("已经选择的号码", true, "返回上级", false, "");
		initView();
		initEvent();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initDatas refills the adapter from the app's chosen list on every resume as well as on
		// create.
		initDatas();
	}

	public void initView() {
		listViewAdapter = new RockViewAdapter(this) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a fresh row and binds the entry's username and mobiles.
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.activity_userlinkinfo_item, null);
				TextView titleView = (TextView) view.findViewById(R.id.ItemTitle);
				UserlinkInfoResp resp = (UserlinkInfoResp) getItems().get(position);
				titleView.setText(resp.getUsername());
				TextView mobilesView = (TextView) view.findViewById(R.id.ItemText);
				mobilesView.setText(resp.getMobiles());
				CheckBox CheckBox_select = (CheckBox) view
						.findViewById(R.id.CheckBox_select);
				CheckBox_select.setVisibility(View.VISIBLE);
				// The box is only an indicator: always shown checked and not clickable.
				CheckBox_select.setEnabled(false);// 不可点击的checkbox
				CheckBox_select.setChecked(true);// 设置为已经点击的

				// Tapping a row removes that entry from the adapter and from the app's chosen list.
				view.setOnClickListener(new MyOnClickListener(resp, view));
				return view;
			}
		};
		listView = (ListView) findViewById(R.id.ListView_main);
		listView.setAdapter(listViewAdapter);

	}

	public void initEvent() {
	}

	public void initDatas() {
		// Clearing before adding keeps repeated resumes from duplicating entries.
		listViewAdapter.getItems().clear();
		listViewAdapter.getItems().addAll(getApp().getList());
		listViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
	}

	/**
	 * Holds the row's entry through the superclass and returns it via getResp when the row is
	 * tapped.
	 */
	class MyOnClickListener extends RockViewAdapter.RockOnClickListener {
		View view;

		public MyOnClickListener(Object resp, View view) {
			super(resp);
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			UserlinkInfoResp resp = (UserlinkInfoResp) getResp();
			// 删除数据体
			listViewAdapter.getItems().remove(resp);
			getApp().getList().remove(resp);
			listViewAdapter.notifyDataSetChanged();
		}

	}

}
