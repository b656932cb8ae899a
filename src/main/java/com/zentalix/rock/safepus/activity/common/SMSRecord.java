/*
 * Shows SMS records in two tabs that share the container framlayout1: sent records (mType 1,
 * fragment tag "i_send") and received records (mType 0, tag "i_receive"). A tab click sets mType,
 * hides every fragment created so far, then adds the chosen one on its first visit or shows it
 * again, so each fragment is built lazily and kept. Each edit in the search box filters the
 * fragment that matches mType by username or message content. Users of type 3 get only the
 * received list, with the tab bar hidden.
 */
package com.zentalix.rock.safepus.activity.common;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.adapter.bean.DataBean;
import com.zentalix.rock.safepus.fragment.SmsFragment;
import com.zentalix.rock.safepus.vo.User;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SMSRecord extends SuperTopTitleActivity implements
		View.OnClickListener {
	/**
	 * Picks the list that search filters and is passed to each new SmsFragment: 1 for sent, 0 for
	 * received. It starts at 1 because the default fragment is the sent one.
	 */
	int mType=1;
	ImageView btn_image1,btn_image2,image_parent,image_teacher;
	EditText searchEdit;
	TextView tex_parent,tex_teacher;
	FragmentManager fragmentManager;
	/**
	 * Each stays null until its tab is first opened and is reused after that, which is why
	 * clearFragment checks for null before hiding.
	 */
	SmsFragment smsFragmentISend,smsFragmentIReceive;
	LinearLayout tab1,tab2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book);
		super.initConfig("短信记录", true, "", false, "");
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		searchEdit = (EditText) findViewById(R.id.edi_search);
		searchEdit.setHint("请输入关键字查询");
		tab1 = (LinearLayout) findViewById(R.id.tab_parent);
		tab2 = (LinearLayout)findViewById(R.id.tab_teacher);
		tex_parent = (TextView) findViewById(R.id.tex_parent);
		tex_teacher = (TextView) findViewById(R.id.tex_teacher);
		image_parent = (ImageView) findViewById(R.id.img_parent);
		image_teacher =  (ImageView) findViewById(R.id.img_teacher);
		image_parent.setVisibility(View.GONE);
		image_teacher.setVisibility(View.GONE);
		tex_parent.setText(getString(R.string.i_send));
		tex_teacher.setText(getString(R.string.i_record));
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		btn_image1 = (ImageView) findViewById(R.id.btn_image1);
		btn_image2 = (ImageView) findViewById(R.id.btn_image2);
		fragmentManager = getFragmentManager();
		removeRestoredFragments(fragmentManager, "i_send", "i_receive");
		// Type 3 users get only the received list. mType is set to 0 before the fragment is built,
		// so the fragment and search both work in received mode.
		if(User.getInstance().getUserType()==3)
		{
			findViewById(R.id.lin_tabs).setVisibility(View.GONE);
			findViewById(R.id.btn_image1).setVisibility(View.GONE);
			final FragmentTransaction transaction=fragmentManager.beginTransaction();
			clearFragment(transaction);
			mType=0;
			smsFragmentIReceive = new SmsFragment(mType);

			transaction.add(R.id.framlayout1, smsFragmentIReceive,"i_receive");

			transaction.commit();
		}else {
			final FragmentTransaction  transaction=fragmentManager.beginTransaction();
			smsFragmentISend = new SmsFragment(mType);
			transaction.add(R.id.framlayout1, smsFragmentISend,"i_send");
			transaction.commit();
		}
		initListener();
	}

	private void initListener() {
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filter runs again on every edit. Clearing the field takes the empty-key
				// path, which restores the full list.
				String key = searchEdit.getText().toString();
				search(key);

			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void search(String key) {
		// The fragment is looked up by tag and refilled from its own getDataBeans list, which is
		// never altered. Each key therefore filters all records again rather than the previous
		// result.
		switch (mType) {
			case 1: {
				SmsFragment isend = (SmsFragment) getFragmentManager()
						.findFragmentByTag("i_send");
				List<DataBean> dataBeans=isend.getDataBeans();
				if (StringUtil.isEmpty(key)) {
					LogUtil.info("key is empty");
					isend.fillMDatas(dataBeans);
				} else {
					List<DataBean> searchBeans=searchByKey(dataBeans, key);
					isend.fillMDatas(searchBeans);
				}
			}
			break;
			case 0: {
				SmsFragment ireceive = (SmsFragment) getFragmentManager().findFragmentByTag("i_receive");
				List<DataBean> dataBeans=ireceive.getDataBeans();
				if (StringUtil.isEmpty(key)) {
					LogUtil.info("key is empty");
					ireceive.fillMDatas(dataBeans);
				} else {
					List<DataBean> searchBeans=searchByKey(dataBeans,key);
					ireceive.fillMDatas(searchBeans);
				}
			}
			break;

		}
	}

	/**
	 * Keeps, in order, each bean whose username contains key, or else any one of whose contents
	 * does. For key "ab", a bean named "Tab" is kept at once, and a bean named "Lee" with contents
	 * ["hi", "abc"] is kept when its second content matches.
	 */
	private List<DataBean> searchByKey(List<DataBean> dataBeans,String key)
	{
		List<DataBean> searchDatas=new ArrayList<>();

		for (int i=0;i<dataBeans.size();i++)
		{
			if(dataBeans.get(i).getUsername().contains(key))
			{
				searchDatas.add(dataBeans.get(i));
			}
			else{

				for (int j=0;j<dataBeans.get(i).getContents().size();j++)
				{
					String cont=dataBeans.get(i).getContents().get(j);
					if(cont.contains(key))
					{
						searchDatas.add(dataBeans.get(i));
						// Stopping at the first matching content adds the bean only once.
						break;
					}
				}

			}
		}

		return searchDatas;
	}

	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// mType is set before anything else because the SmsFragment constructor reads it. Both
		// cases then reset the dots, hide existing fragments, and add or show their own.
		switch (v.getId()) {
		case R.id.tab_parent:
			mType=1;
			hideTabIndicators();
			btn_image1.setVisibility(View.VISIBLE);
			final FragmentTransaction transaction=fragmentManager.beginTransaction();
			clearFragment(transaction);
			if(smsFragmentISend==null){
				smsFragmentISend=new SmsFragment(mType);
				transaction.add(R.id.framlayout1,smsFragmentISend,"i_send");
			}else{
				transaction.show(smsFragmentISend);
			}
			transaction.commit();
			break;
		case R.id.tab_teacher:
			mType=0;
			hideTabIndicators();
			btn_image2.setVisibility(View.VISIBLE);
			final FragmentTransaction transaction1=fragmentManager.beginTransaction();
			clearFragment(transaction1);
			if(smsFragmentIReceive==null){
				smsFragmentIReceive=new SmsFragment(mType);
				transaction1.add(R.id.framlayout1,smsFragmentIReceive,"i_receive");
			}else{
				transaction1.show(smsFragmentIReceive);
			}
			transaction1.commit();
			break;

		default:
			break;
		}

	}

	private void hideTabIndicators()
	{
		btn_image2.setVisibility(View.INVISIBLE);
		btn_image1.setVisibility(View.INVISIBLE);
	}



	/**
	 * Hides the existing fragments inside the caller's transaction. On commit, only the fragment
	 * that the same transaction adds or shows afterwards stays visible.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void clearFragment(FragmentTransaction transaction){
		if(smsFragmentISend!=null){
			transaction.hide(smsFragmentISend);
		}
		if(smsFragmentIReceive!=null){
			transaction.hide(smsFragmentIReceive);
		}
	}
	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

}
