/*
 * Shows the school contact book as a collapsible tree flattened into one ListView. initsGroupDatas
 * fetches the group list, and its callback calls queryContacts to fetch all contacts. Only when
 * both have arrived does initView turn top-level groups into rows, attach people and non-empty
 * subgroups through initChild, and insert children under their parents. Clicking a person passes
 * its record to the registered listener, while clicking a group inserts or removes the rows
 * beneath it in the shared list.
 */
package com.zentalix.rock.safepus.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentalix.rock.safepus.activity.common.SchoolGroupListActivity;
import com.zentalix.rock.safepus.adapter.AdressBookAdapter;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.vo.RockApplication;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.http.vo.UserlinkInfoReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.LogUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddressBookFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * listview and proLoading must be assigned before init or initsGroupDatas runs, since both use
     * them directly.
     */
    protected ListView listview;
    protected LoadingProgressBar proLoading;
    
    private OnChildItemClickListener mlistener;
	/**
	 * User type that queryContacts sends to the server as 0 instead of its own value.
	 */
	private final int  TEACHER = 2;
	protected int userType;
	private String className;
    
    private List<Resp> groupDatas = new ArrayList<Resp>();    //存放群的数据
    private List<Resp> userDatas = new ArrayList<Resp>();     //存放群里的人员的数据
    
    
    protected AdressBookAdapter adapter;              	//适配器
    private List<AdressBookAdapterBean> list = new ArrayList<AdressBookAdapterBean>();     //要显示的数据
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void init(){
    	adapter = new AdressBookAdapter(getActivity(), list);
    	listview.setAdapter(adapter);
    	listview.setOnItemClickListener(this);
    	userType = User.getInstance().getUserType();
    	className = getActivity().getClass().getName();
    	if(SchoolGroupListActivity.class.getName().equals(className)){
    		needRightBtn = true;
    	}
    }
    private boolean needRightBtn = false;
    /**
     * Expects groupDatas to hold SchoolgrouplistResp objects and userDatas UserlinkInfoResp
     * objects; rows are appended to list without clearing it first.
     */
    public void initView() {
    	for (int i = 0; i < groupDatas.size(); i++) {
			SchoolgrouplistResp resp = (SchoolgrouplistResp) groupDatas.get(i);
			if(resp.getInfo_level()==0){
				AdressBookAdapterBean bean = new AdressBookAdapterBean();
				bean.setId(resp.getId());
				bean.setName(resp.getName());
				bean.setGroupid(resp.getParent_id());
				bean.setLevel(resp.getInfo_level());
				bean.setType(0);	//group
				if(needRightBtn){
					bean.setRightBtnVisible(true);
				}
				list.add(bean);
			}
		}
		for (AdressBookAdapterBean bean : list) {
			initChild(bean);
			if(bean.getLevel()==0){
				// For groups, expand false means the children are shown: the click handler inserts
				// children when expand is true and removes them when it is false.
				bean.setExpand(false);
			}
			LogUtil.info("size:"+bean.getChild().size());
		}
		LogUtil.info("size:"+list.size());
		int allchildsize = 0;
		// Inserts each top row's direct children right after it, and allchildsize shifts the index
		// past rows already inserted. With top rows A (2 children) and B (1), j=0 gives A,a1,a2,B,
		// then j=1 reads index 3 (B) and inserts at 4. size is read once, so inserted children are
		// not visited again.
		for (int j = 0,size = list.size(); j < size; j++) {
			List<AdressBookAdapterBean> child = list.get(j+allchildsize).getChild();
			list.addAll(j+allchildsize+1, child);
			allchildsize+=child.size();
		}
		adapter.notifyDataSetChanged();
	}
    
    /**
     * Fills bean's children with people whose schoolgroupid equals its id, one level deeper, then
     * with deeper subgroups whose parent is this group, each filled recursively. This local list
     * hides the displayed field of the same name.
     */
    public void initChild(AdressBookAdapterBean bean){
    	int id = bean.getId();
    	int level = bean.getLevel();
    	List<AdressBookAdapterBean> list = new ArrayList<AdressBookAdapterBean>();
    	for (Resp object : userDatas) {
			UserlinkInfoResp resp = (UserlinkInfoResp)object;
			if(id==resp.getSchoolgroupid()){
				AdressBookAdapterBean group = new AdressBookAdapterBean();
				group.setLevel(level+1);
				group.setType(1);	//people
				group.setName(resp.getUsername()+"("+resp.getMobiles()+")");
				group.setResp(resp);
				group.setGroupName(bean.getName());
				// Mobiles may hold several numbers separated by |; only the first is stored as the
				// phone number, while the label shows the whole string.
				String[] mobiles = resp.getMobiles().split("\\|");
				group.setPhoneNumber(mobiles[0]);
				group.setGroupid(resp.getSchoolgroupid());
				if(needRightBtn){
					group.setRightBtnVisible(true);
				}
				list.add(group);
			}
		}
    	for (Resp resp : groupDatas) {
			SchoolgrouplistResp temp = (SchoolgrouplistResp) resp;
			if(id==temp.getParent_id()&&level<temp.getInfo_level()){
				AdressBookAdapterBean group = new AdressBookAdapterBean();
				group.setLevel(temp.getInfo_level());
				group.setType(0);
				group.setName(temp.getName());
				group.setId(temp.getId());
				group.setGroupid(temp.getParent_id());
				// Nested groups start with expand true, so their own children stay hidden until
				// the group is clicked.
				group.setExpand(true);
				if(needRightBtn){
					group.setRightBtnVisible(true);
				}
				initChild(group);
				// Subgroups with no people and no non-empty subgroups are left out entirely.
				if(group.getChild().size()>0){
					list.add(group);
				}
			}
		}
    	bean.setChild(list);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initsGroupDatas(final int userType) {
    	init();
    	proLoading.setText("正在获取数据，请稍后...");
		proLoading.show();
		SchoolGroupListReq vo = new SchoolGroupListReq();
		vo.setAccessUrl(RockApplication.getInstance().getAppDatas().getMobileUrl());
		vo.setSchoolid("");
		ReqService service = new ReqService(vo, HttpCmd.schoolgrouplist.getValue(), getActivity(), null);
		service.setOnCallBackListener(new ReqService.CallBackListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccessCallBack(List datas) {
				groupDatas  = datas;
				KLog.i(groupDatas);
				queryContacts("", userType);
			}
		});
	}
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void queryContacts(String key,final int userType){
    	UserlinkInfoReq vo = new UserlinkInfoReq();
		vo.setAccessUrl(RockApplication.getInstance().getAppDatas().getMobileUrl());
		if (userType == TEACHER) {
			vo.setUsertype(0);
		} else {
			vo.setUsertype(userType);
		}
		// Group id -1, page 1 and page size 0 are sent as-is; initChild then matches the returned
		// contacts to groups locally by schoolgroupid.
		vo.setSchoolgroupid(-1);
		vo.setKey(key);
		vo.setPageno(1);
		vo.setPagesize(0);
		KLog.i(vo);
		KLog.i(HttpCmd.userlinkinfo.getValue());
		KLog.i(getActivity());
		// No request is made while the fragment is detached from its activity.
		if(getActivity()!=null){
			ReqService service = new ReqService(vo, HttpCmd.userlinkinfo.getValue(), getActivity(), null);
			service.setOnCallBackListener(new ReqService.CallBackListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccessCallBack(List datas) {
					proLoading.dismiss();
					userDatas = datas;
					KLog.i(userDatas);
					initView();
				}
			});
		}
    }    

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setOnItemClick(position);
	}
	
	private void setOnItemClick(int position){
		AdressBookAdapterBean bean = list.get(position);
		KLog.i(bean);
		int type = bean.getType();
		boolean expand = bean.isExpand();
		int level = bean.getLevel();
		// Type 1 rows are people; every other type is handled as a group.
		if(type==1){
			UserlinkInfoResp resp = bean.getResp();
			if(mlistener!=null){
				mlistener.onChildItemClick(resp);
			}
		}else {
			if (expand) {
				bean.setExpand(false);
				list.set(position, bean);
				// Children take the group's checked state before being shown again.
				for(int i = 0;i < list.get(position).getChild().size();i++){
					list.get(position).getChild().get(i).setChecked(bean.isChecked());
				}
				// Only direct children are inserted; nested groups appear with their own flag, and
				// their rows are not added.
				list.addAll(position+1, list.get(position).getChild());
			} else {
				bean.setExpand(true);
				list.set(position, bean);
				// Removes each following row deeper than this group and stops at the first row at
				// the same or a shallower level, or at the end. For example, a level-0 group
				// followed by levels 1, 2, 1, 0 loses three rows.
				if(position+1<list.size()){
					int nextLevel = list.get(position+1).getLevel();
					while(level<nextLevel){
						list.remove(position+1);
						if(position+1>=list.size()){
							break;
						}
						nextLevel = list.get(position+1).getLevel();
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	
	
	public List<Resp> getGroupDatas() {
		return groupDatas;
	}

	public List<Resp> getUserDatas() {
		return userDatas;
	}

	public AdressBookAdapter getAdapter() {
		return adapter;
	}

	public List<AdressBookAdapterBean> getList() {
		return list;
	}
	
	public void setOnChildItemClickListener(OnChildItemClickListener listener){
		mlistener = listener;
	}
	
	/**
	 * Receives the contact record of a clicked person row; group rows never reach it.
	 */
	public interface OnChildItemClickListener{
		public void onChildItemClick(UserlinkInfoResp resp);
	}

	/**
	 * setOnItemClick indexes this list by click position, so it has to stay aligned with the rows
	 * the adapter shows.
	 */
	public void setList(List<AdressBookAdapterBean> list) {
		this.list = list;
	}
	
}
