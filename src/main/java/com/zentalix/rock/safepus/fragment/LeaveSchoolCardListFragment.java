/*
 * Shows the card-record list for request type 2 in its own layout, reusing the paging, refresh and
 * detail handling of CardListFragment.
 */
package com.zentalix.rock.safepus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.definedwidget.LoadingProgressBar;

public class LeaveSchoolCardListFragment extends CardListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_adress_book_fragment, container, false);
        listview = (ListView) view.findViewById(R.id.list_parent_adress_book);
        proLoading = (LoadingProgressBar) view.findViewById(R.id.pro_loading);
        // listview and proLoading must be set first, because initView adds the footer, attaches
        // the adapter and shows the progress bar at once.
        initView(2);
        return view;
    }

}
