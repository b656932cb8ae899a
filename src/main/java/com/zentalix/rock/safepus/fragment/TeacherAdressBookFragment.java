/*
 * Address-book screen that inflates its own layout and reuses the loading logic of
 * AddressBookFragment: it binds the inherited listview and proLoading fields from the inflated
 * view, then starts loading with initsGroupDatas(2).
 */
package com.zentalix.rock.safepus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.definedwidget.LoadingProgressBar;

public class TeacherAdressBookFragment extends AddressBookFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_adress_book_fragment,
				container, false);
		listview = (ListView) view.findViewById(R.id.list_parent_adress_book);
		proLoading = (LoadingProgressBar) view.findViewById(R.id.pro_loading);
		initsGroupDatas(2);
		return view;
	}

}
