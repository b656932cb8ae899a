/*
 * Shows the school's showcase entries as a photo wall. initView sizes the grid and attaches the
 * adapter, getDatas asks the server through ReqService and adds each entry whose showable flag is
 * 1, and only after that does initListener make cells open ShowSchoolPicActivity with the tapped
 * entry. The adapter's cache is flushed on pause and its tasks are cancelled on destroy.
 */
package com.zentalix.rock.safepus.activity.business;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.adapter.PhotoWallAdapter;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.ShowschoolinfoReq;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 学校风采
 */
public class ShowSchoolActivity extends SuperTopTitleActivity {

	private PhotoWallAdapter photoWallAdapter; 
	private GridView gridShowShollInfo;
	/**
	 * Thumbnail size and spacing in pixels from dimension resources; both feed the column
	 * calculation once the grid has a width.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private LoadingProgressBar loadPro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getDatas();
	}
	public void initView(){
		setContentView(R.layout.show_school_info);
		this.initConfig(getResources().getString(R.string.xyfc),true,"",false,"");
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);//确定照片的尺寸
		mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);//确定每个照片的间距
		gridShowShollInfo = (GridView) findViewById(R.id.grid_show_school_info);
		gridShowShollInfo.setHorizontalSpacing(10);//水平间距
		photoWallAdapter=new PhotoWallAdapter(this, 0, gridShowShollInfo);//传入三个参数，（上下文，视图布局ID，GridView控件对象）
		gridShowShollInfo.setAdapter(photoWallAdapter);
		// The grid's width is 0 until the first layout pass, so the column count is computed in a
		// global layout callback.
		gridShowShollInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Integer division already floors: width 720 with size 100 and spacing 20
						// gives 720 / 120 = 6 columns.
						final int numColumns = (int) Math.floor(gridShowShollInfo	.getWidth() / (mImageThumbSize + mImageThumbSpacing));
						if (numColumns > 0) {
							// Continuing the example, 720 / 6 − 20 = 100 pixels, used as the cell
							// height so cells follow the column width.
							final int columnWidth = (gridShowShollInfo.getWidth() / numColumns)	- mImageThumbSpacing;
							photoWallAdapter.setItemHeight(columnWidth);
							// Removed only after a non-zero column count, so a callback at width 0
							// leaves it registered for the next layout.
							gridShowShollInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
	}
	//初始化数据
	public void getDatas(){
		loadPro.show();
		ShowschoolinfoReq vo = new ShowschoolinfoReq();
		vo.setAccessUrl(getApp().getAppDatas().getMobileUrl());
		ReqService services = new ReqService(vo, HttpCmd.showschoolinfo.getValue(), ShowSchoolActivity.this, null);
		services.setOnCallBackListener(new ReqService.CallBackListener() {
			
			@Override
			public void onSuccessCallBack(List datas) {
				// Results arriving after the screen has started closing are dropped.
				if (!isFinishing()) {
					Iterator iterator = datas.iterator();
					while (iterator.hasNext()) {
						ShowschoolinfoResp resp=(ShowschoolinfoResp) iterator.next();
						// Entries with any other showable value are skipped.
						if (resp.getShowable()==1) {
							photoWallAdapter.add(resp);
						}
					}
					// Zero kept entries, including an empty response, shows the empty-data message
					// instead of simply hiding the bar.
					if (photoWallAdapter.getCount()<=0) {
									loadPro.dismissPro("未加载到数据！");
								} else {
									loadPro.dismiss();
								}
					// Cell taps do nothing until a successful response has attached this listener.
					initListener();
				}
				
			}
				});
	}
	
	//初始化监听器
	public void initListener(){
				
		gridShowShollInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								ShowschoolinfoResp resp=photoWallAdapter.getItem(position);
								
								Bundle bundle=new Bundle();
								// ShowSchoolPicActivity reads the entry back under the same "resp"
								// key.
								bundle.putSerializable("resp", resp);
								IntentUtil.switchIntent(ShowSchoolActivity.this, ShowSchoolPicActivity.class, bundle);
							}
						});
				
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		photoWallAdapter.flushCache();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		photoWallAdapter.cancelAllTasks();
	}
	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
	}

}
