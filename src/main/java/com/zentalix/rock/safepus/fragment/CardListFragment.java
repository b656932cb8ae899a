/*
 * Loads card records from the server twenty at a time and shows them in a list with a running row
 * count. A subclass must set listview and proLoading before it calls initView. initView attaches a
 * footer and the adapter, asks for page 1 and installs the listeners. Each reply is appended to
 * the list the adapter shows. The scroll listener asks for the next page when the last row comes
 * into view and the count is a multiple of 20, or clears and reloads page 1 when scrolling stops
 * with position 11 as the last one visible.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.common.QuerycardContent;
import com.zentalix.rock.safepus.adapter.CardListAdapter;
import com.zentalix.rock.safepus.adapter.bean.CardListAdapterBean;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.QuerycardReq;
import com.zentalix.zb.http.vo.QuerycardResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardListFragment extends Fragment {

    protected ListView listview;
    protected TextView number;
    protected CardListAdapter adapter;
    protected LoadingProgressBar proLoading;
    /**
     * Backing list shared with the adapter: replies append to it, a refresh clears it, and paging
     * and clicks read its size and rows.
     */
    private List<CardListAdapterBean> list = new ArrayList<CardListAdapterBean>();
    /**
     * Position of the last visible list item, footer included, written by onScroll and read when
     * scrolling stops.
     */
    private int lastItemIndex;
    private View footlist;
    /**
     * Record type sent with every request; set once by initView.
     */
    private int type;


    public void initView(int type) {

        this.type = type;
        //添加底部加载view
        footlist = View.inflate(getActivity(), R.layout.loading_progressbar, null);
        // The footer goes in before setAdapter so the ListView wraps the adapter and the footer
        // can be added and removed later, which older platform versions only allow in that order;
        // it is then taken off until a page load needs it.
        listview.addFooterView(footlist);

        //添加适配器
        adapter = new CardListAdapter(getActivity(), list);

        listview.setAdapter(adapter);
        if (listview.getFooterViewsCount() > 0) {
            listview.removeFooterView(footlist);
        }
        proLoading.show();

        initDatas(1);

        initListener();
    }


    public void initDatas(int pageno) {
        QuerycardReq vo = new QuerycardReq();
        Calendar c = Calendar.getInstance();
        // Calendar fields are lenient and roll over, so on Jan 31 the end date becomes Feb 1. The
        // range is built from tomorrow: today Mar 10 gives Jan 11 to Mar 11, both at the current
        // time of day.
        c.set(Calendar.DATE, (c.get(Calendar.DATE) + 1));
        vo.setE_date(c.getTime());
        c.set(Calendar.MONTH, (c.get(Calendar.MONTH) - 2)); // 两个月前
        vo.setS_date(c.getTime());
        vo.setType(type);
        vo.setPagesize(20);
        vo.setPageno(pageno);

        // No request is sent while the fragment is detached from its activity.
        if (getActivity() != null) {
            ReqService service = new ReqService(vo, HttpCmd.querycard.getValue(),
                    getActivity(), null);

            service.setOnCallBackListener(new ReqService.CallBackListener() {
                @Override
                public void onSuccessCallBack(List datas) {
                    // Any successful reply ends a page load, so the footer shown while paging is
                    // removed first.
                    if (listview.getFooterViewsCount() > 0) {
                        listview.removeFooterView(footlist);
                    }
                    // An empty page leaves the list and the count as they were and shows a no-data
                    // message instead.
                    if (datas == null || datas.isEmpty()) {
                        proLoading.dismissPro("未加载到数据");
                        return;
                    } else {
                        proLoading.dismiss();
                        for (Object o : datas) {
                            // Every reply item must be a QuerycardResp, or the cast throws.
                            QuerycardResp resp = (QuerycardResp) o;
                            CardListAdapterBean bean = new CardListAdapterBean();
                            bean.setItemtext(resp.getCard_time());
                            bean.setItemtitle(resp.getName());
                            bean.setSmsinfo(resp.getSmsinfo());
                            bean.setImgurl(resp.getPhoto_url());
                            list.add(bean);
                        }

                        number.setText(list.size() >= 0 ? list.size() + "" : "0");
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    public void initListener() {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() - 1) {

                    // A size that is not a multiple of 20 means the last page came back partial,
                    // so nothing is left: 45 rows gives 45 > 40 and the toast, while 40 rows shows
                    // the footer and asks for page 3.
                    if (list.size() > (list.size() / 20 * 20)) {
                        Toast.makeText(getActivity(),
                                "最近两个月内所有打卡记录已加载完毕，更多打卡记录请前往平台进行查看！", Toast.LENGTH_SHORT).show();
                    } else {
                        int pageNo = (list.size() / 20) + 1;
                        listview.addFooterView(footlist);
                        initDatas(pageNo);
                    }
                } else if (scrollState == SCROLL_STATE_IDLE && lastItemIndex == 11) {
                    Toast.makeText(getActivity(), "正在刷新纪录", Toast.LENGTH_SHORT).show();
                    // Clearing first makes page 1 replace the rows instead of being appended after
                    // them; the list is told at once, before the reply.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    initDatas(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With rows 10 to 17 visible, firstVisibleItem 10 and visibleItemCount 8 give 17.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The click position is used directly as the list index; no header views are
                // added. The loading footer comes after the rows and opens nothing.
                if (position >= list.size()) {
                    return;
                }
                CardListAdapterBean bean = list.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getItemtitle());
                bundle.putString("recordtime", bean.getItemtext());
                bundle.putString("smsinfo", bean.getSmsinfo());
                bundle.putString("url", bean.getImgurl());
                // The detail screen receives the four fields under the keys title, recordtime,
                // smsinfo and url.
                IntentUtil.switchIntent(getActivity(), QuerycardContent.class, bundle);
            }
        });
    }
}
