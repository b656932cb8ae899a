/*
 * Shows the inherited address-book list in the parent_adress_book_fragment layout, hides the
 * prompt view, binds the inherited listview and proLoading fields, then loads group data through
 * initsGroupDatas with argument 3.
 */
package com.zentalix.rock.safepus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.definedwidget.LoadingProgressBar;

public class ParentAdressBookFragment extends AddressBookFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.parent_adress_book_fragment, container, false);
		view.findViewById(R.id.prompt).setVisibility(View.GONE);
		this.listview = (ListView)view.findViewById(R.id.list_parent_adress_book);
		this.proLoading = (LoadingProgressBar) view.findViewById(R.id.pro_loading);
		initsGroupDatas(3);
		return view;
	}
}
