/*
 * Card list screen that inflates its layout and binds the list, counter and loading views to the
 * fields inherited from CardListFragment. It then calls initView(0), so those fields are already
 * set when that call runs.
 */
package com.zentalix.rock.safepus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.definedwidget.LoadingProgressBar;

/*
 * 打卡列表碎片
 */
public class AllCardListFragment extends CardListFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.parent_adress_book_fragment, container, false);
		listview = (ListView) view.findViewById(R.id.list_parent_adress_book);
		number = (TextView) view.findViewById(R.id.news_number);
		proLoading = (LoadingProgressBar)view.findViewById(R.id.pro_loading);
		initView(0);
		return view;
	}
}
