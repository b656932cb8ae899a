/*
 * Shows one message's title, time and text from the launching intent and loads its attached photo
 * from a URL. getCardImg downloads the bytes on a worker thread, decodes them into the shared
 * field bm, then posts success or failure; the handler, on the UI thread, shows that bitmap or a
 * failure note in the loading bar.
 */
package com.zentalix.rock.safepus.activity.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.rock.safepus.abs.MyHandler;
import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.defaulted.constant.HandlerStatus;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.util.PictureUtil;

import java.io.IOException;

/**
 * 手机短信内容详细页
 */
public class QuerycardContent extends SuperTopTitleActivity {

	private ImageView imgCard;
	private String imgurl;
	private Bitmap bm;
	private LoadingProgressBar loadpro;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querycard_info);
		super.initConfig("消息详情", true,"",false,"");
		imgCard = (ImageView) findViewById(R.id.img_card);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras(); 
		((TextView) findViewById(R.id.text_title)).setText(bundle.getString("title", ""));// 标题
		((TextView) findViewById(R.id.text_publish_date)).setText(bundle.getString("recordtime", "")); //发布时间
		String content = bundle.getString("smsinfo");//内容
		imgurl = bundle.getString("url");//图片
		if (StringUtil.isEmpty(content)) {
			// A missing or empty text is replaced with a placeholder so the content view is never
			// blank.
			content = "无短信内容！";
		}
		((TextView) findViewById(R.id.text_content)).setText("    " + content);
		loadpro=(LoadingProgressBar)findViewById(R.id.loadingProgressBar1);
		getCardImg();
		
	}
	

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {

	}
	/*
	 * 获取打卡图片
	 */
	public void getCardImg() {  
		// With no URL no download starts, the image view is hidden, and the loading bar shows a
		// "no photo" note.
		if (StringUtil.isEmpty(imgurl)) {
			imgCard.setVisibility(View.GONE);
			loadpro.show();
			loadpro.dismissPro("无打卡照片");
		} else {
			loadpro.show();
			loadpro.setText("正在获取图片...");
			imgCard.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() { 
					byte[] b = null;
					try {
						b = PictureUtil.getNetImage(imgurl);
					} catch (IOException e) { 
						e.printStackTrace();
					}
					if (b != null) {
						// bm is written before the success message is sent, so the handler reads
						// the decoded bitmap.
						bm = BitmapFactory.decodeByteArray(b, 0, b.length);
						handler.sendEmptyMessage(HandlerStatus.success.getValue());
					} else {
						// A failed or empty download sends failure, which hides the image view.
						handler.sendEmptyMessage(HandlerStatus.failure.getValue());
					}
				}
			}).start();
		}
	}
	
	private MyHandler<QuerycardContent> handler = new MyHandler<QuerycardContent>(this) {
		@Override
		protected void myHandleMessage(QuerycardContent activity, Message msg) {
			if (msg.what == HandlerStatus.success.getValue()) {
				loadpro.dismiss();
				imgCard.setImageBitmap(bm);
			}
			else{
				imgCard.setVisibility(View.GONE);
				loadpro.dismissPro("获取图片失败");
			}
		}
	};

	@Override
	protected void onDestroy() { 
		// Drops pending download results so the handler does not touch views after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	} 
}
