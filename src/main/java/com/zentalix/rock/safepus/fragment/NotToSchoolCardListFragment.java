/*
 * Loads student entries (school, grade, class and student name) from the uncardinfo request in
 * pages of 200. Each reply is appended to list, which backs the CardListAdapter. A page that
 * leaves the list at an exact multiple of 200 triggers a request for the next page, so initDatas
 * keeps calling itself until a short page arrives. timetype, set through setTimetype before
 * initDatas runs, goes into each request and picks the label shown after loading.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.activity.common.QuerycardList;
import com.zentalix.rock.safepus.adapter.CardListAdapter;
import com.zentalix.rock.safepus.adapter.bean.CardListAdapterBean;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UncardinfoReq;
import com.zentalix.zb.http.vo.UncardinfoResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotToSchoolCardListFragment extends Fragment{

	private List<CardListAdapterBean> list = new ArrayList<CardListAdapterBean>();
	private CardListAdapter adapter;
	private ListView listview;
	private View footlist;
	private TextView number,text_time_type;
	private LoadingProgressBar  proLoading;
	private int lastItemIndex;
	private int timetype;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.parent_adress_book_fragment, container, false);
		((TextView)view.findViewById(R.id.textv)).setText("条");
		this.number = (TextView) view.findViewById(R.id.news_number);
		this.text_time_type = (TextView) view.findViewById(R.id.text_time_type);
		this.listview = (ListView)view.findViewById(R.id.list_parent_adress_book);
		this.proLoading = (LoadingProgressBar) view.findViewById(R.id.pro_loading);
		initView();
		// Page numbers start at 1; timetype is 0 here unless setTimetype was called before the
		// view was created.
		initDatas(1);
		return view;
	}
	
	public void initView(){
		// Adding a footer before setAdapter makes the ListView wrap the adapter so footers can be
		// changed later; it is removed at once, so no footer shows at first.
		footlist = View.inflate(getActivity(), R.layout.loading_progressbar, null);
		this.listview.addFooterView(footlist);
		adapter = new CardListAdapter(getActivity(), list);
		this.listview.setAdapter(adapter);
		if(this.listview.getFooterViewsCount()>0){
			this.listview.removeFooterView(footlist);
		}
		this.proLoading.show();
	}
	
	 public void initDatas(int pageno){
		 UncardinfoReq vo = new UncardinfoReq();
		 vo.setPageno(pageno);
		 vo.setPagesize(200);
		 vo.setTimetype(timetype);
		 	if(this.getActivity()!=null){
		 		ReqService service = new ReqService(vo,HttpCmd.uncardinfo.getValue(),this.getActivity(),null);
		 		service.setOnCallBackListener(new ReqService.CallBackListener() {
					@Override
					public void onSuccessCallBack(List datas) {
						try {
							// Hides the host's progress bar when the host is a QuerycardList; with
							// any other host the cast throws and the exception is swallowed.
							QuerycardList querycardList = (QuerycardList) getActivity();
							querycardList.progressBar.setVisibility(View.GONE);
						} catch (Exception e) { }
						if(NotToSchoolCardListFragment.this.listview.getFooterViewsCount()>0){
							NotToSchoolCardListFragment.this.listview.removeFooterView(footlist);
						}
						if(datas!=null && !datas.isEmpty()){
							try {
								NotToSchoolCardListFragment.this.proLoading.dismiss();
							} catch (Exception e) { }
							for (Iterator<Resp> iterator = datas.iterator(); iterator
									.hasNext();) {
								UncardinfoResp resp = (UncardinfoResp) iterator.next();
								CardListAdapterBean bean = new CardListAdapterBean();
								bean.setItemtext(resp.getSchoolname()+" "+resp.getGradename()+" "+resp.getClassname());
								bean.setItemtitle(resp.getStudentname());
								list.add(bean);
							}
							// 一页取满时继续请求下一页
							int loaded = list.size();
							// Example: at 200 rows, 200/200*200 is 200, equal, so page 2 is
							// requested; at 350 rows, 350/200*200 is 200, not 350, so fetching
							// stops.
							int inFullPages = list.size()/200*200;
							if(loaded == inFullPages){
								int pageNo = (list.size()/200)+1;
								initDatas(pageNo);
							}
						}else{
							try {
								proLoading.show();
								proLoading.dismissPro("未加载到数据");
							} catch (Exception e) { }
						}
						// Also after an empty reply: the list may have been cleared for a new time filter.
						adapter.notifyDataSetChanged();
						number.setText(list.size()>=0?(""+list.size()):"0");
						// getString needs the fragment attached, so a reply arriving after detach
						// leaves the label unchanged.
						if(isAdded()){
							// timetype 0 to 3 picks the morning, afternoon, yesterday or week
							// label; any other value keeps the previous text.
							switch (timetype) {
							case 0:
								text_time_type.setText(getString(R.string.morning));
								break;
							case 1:
								text_time_type.setText(getString(R.string.afternoon));
								break;
							case 2:
								text_time_type.setText(getString(R.string.yesterday));
								break;
							case 3:
								text_time_type.setText(getString(R.string.week));
								break;
							default:
								break;
							}
						}
					}
					@Override
					public void notXml200Callback(List datas, Context context,
							LoadingProgressBar bar, int status) {
						try {
							QuerycardList querycardList = (QuerycardList) getActivity();
							querycardList.progressBar.setVisibility(View.GONE);
						} catch (Exception e) { }
						super.notXml200Callback(datas, context, bar, status);
					}
				});
		 	}
		}
	 
	 /**
	  * Returns the live list behind the adapter, so callers that change it change what the next
	  * notifyDataSetChanged displays.
	  */
	 public List<CardListAdapterBean> getList() {
			return list;
		}
	 
	 /**
	  * Only read when the next initDatas builds its request; setting it does not reload anything.
	  */
	 public void setTimetype(int timetype) {
		this.timetype = timetype;
	}
}
