/*
 * Shows the message history for one contact. The contact arrives as a serialized DataBean under
 * the "mdata" extra. The title is the contact's username, or the number when the username is
 * empty. Each content/time pair becomes one row in a SimpleAdapter.
 */
package com.zentalix.rock.safepus.activity.common;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.adapter.bean.DataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短信查看详细
 *
 */
public class SmsCheck extends SuperTopTitleActivity{

	ListView check_sms_list;
	SimpleAdapter simpleAdapter;
	List<Map<String, String>> mdatas = new ArrayList<Map<String,String>>();
	/**
	 * Keys and view ids match by position: "time" fills time_tex and "content" fills content_tex.
	 */
	String[] from={"time","content"};
	int[] to = {R.id.time_tex,R.id.content_tex};
	Bundle b;
	DataBean dataBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_check_list);

		b = getIntent().getExtras();
		// onCreate expects both the extras and the "mdata" entry to be present.
		dataBean = (DataBean) b.getSerializable("mdata");
		
		String title ;
		if(dataBean.getUsername().equals("")){
			title=dataBean.getNumber();
		}else{
			title=dataBean.getUsername();
		}
		initConfig(title, true, "", false, "");
		
		initView();
	}

	private void initView() {
		check_sms_list = (ListView) findViewById(R.id.check_sms_list);
		
		// The adapter keeps a reference to mdatas, so rows added below appear without a separate
		// refresh call.
		simpleAdapter = new SimpleAdapter(this, mdatas, R.layout.item_sms_check, from, to);
		// Contents and times are paired by index, so the times list must be at least as long as
		// the contents list.
		for(int i=0;i<dataBean.getContents().size();i++){
			Map<String, String> map = new HashMap<String,String>();
			map.put("content", dataBean.getContents().get(i));
			map.put("time", dataBean.getTimes().get(i));
			mdatas.add(map);
		}
		check_sms_list.setAdapter(simpleAdapter);
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

}
