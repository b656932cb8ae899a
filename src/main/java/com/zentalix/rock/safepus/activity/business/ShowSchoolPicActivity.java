/*
 * Shows one showcase entry's images, up to three, in a pager with one caption per image.
 * addImgToflip gathers the non-empty image paths and their captions into two index-aligned lists,
 * then starts the pager deep in a large index range so it can be swiped both ways. showPicInfo
 * maps the current page back to a caption by taking the index modulo the list size, and with one
 * image swiping is turned off.
 */
package com.zentalix.rock.safepus.activity.business;

import android.os.Bundle;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.SupserSchoolInfo;
import com.zentalix.rock.safepus.adapter.SupserAdapter;
import com.zentalix.rock.safepus.widget.NoScrollViewPager;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.vo.ShowschoolinfoResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看风采图片
 *
 */
public class ShowSchoolPicActivity extends SupserSchoolInfo{

	private NoScrollViewPager  flipper;
	private TextView texImageInfo;
	private List<String> pathList;
	protected LoadingProgressBar loadPro;
	private TextView texTitle;
	private List<String> textList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFout=false;
		initView();
		addImgToflip();
	}
	public void initView(){
		setContentView(R.layout.show_school_pic);
		initConfig("图片详情", true, "", false, "");
		
		flipper=(NoScrollViewPager) findViewById(R.id.fli_school_image_pic);
		texImageInfo=(TextView) findViewById(R.id.tex_image_info);
		
		resp=(ShowschoolinfoResp) getIntent().getExtras().getSerializable("resp");
		
		pathList=new ArrayList<String>();
		
		texTitle=(TextView) findViewById(R.id.tex_title);
		
		// Shows the first image's caption before any page change reports a position.
		texImageInfo.setText(resp.getImage1info());
		loadPro = (LoadingProgressBar) findViewById(R.id.loadingProgressBar1);
		init(0);
		texTitle.setText(resp.getTitle());
	}
	
	
	
	/**
	 * 将要显示的图片添加到下载器，显示图片
	 */
	public void addImgToflip(){
		resp=(ShowschoolinfoResp) getIntent().getExtras().getSerializable("resp");
		
		pathList=new ArrayList<String>();
		textList=new ArrayList<String>();
		SupserAdapter supserAdapter=new SupserAdapter(pathList, this);
		
		
		flipper.setAdapter(supserAdapter);
		flipper.setOnPageChangeListener(this);
		
		addList();


		// 只有两张图时再添加一遍,便于循环滑动
		if(pathList.size()==2){
			// Two images become four, A, B, A, B, so the pager has more than two pages to cycle
			// through.
			addList();
		}




		if(pathList.size()!=1){
			// mid is 2^30 − 1; with 3 images the start is mid − mid / 3 = 715827882, which is 0
			// modulo 3, so the first image shows first.
			int mid=1073741823;
			flipper.setNoScroll(false);
			flipper.setCurrentItem(mid-mid/pathList.size());
		}else{
			// A single image gets a fixed pager that stays on its first page, which showPicInfo
			// indexes directly.
			flipper.setNoScroll(true);
		}
		
	}
	
	private void addList() {
		add(resp.getImage1(), resp.getImage1info());
		add(resp.getImage2(), resp.getImage2info());
		add(resp.getImage3(), resp.getImage3info());
	}
	// 图片与其说明一起加入，下标一致
	private void add(String image, String imageInfo) {
		// An image rejected by StringUtil.isNull drops its caption as well.
		if(!StringUtil.isNull(image)){
			pathList.add(image);
			textList.add(imageInfo);
		}
		
	}
	
	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

	@Override
	public boolean onlastsliped() {
		return false;
	}

	@Override
	public void imgloaded() {
		
	}
	@Override
	public void showPicInfo(int position) {
		if (pathList.size()==1) {
			texImageInfo.setText(textList.get(position));
		} else {
			// With 4 entries, page 805306369 gives 805306369 % 4 = 1, the second caption.
			texImageInfo.setText(textList.get(position%pathList.size()));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
