/*
 * Sets up app-wide services at startup and hands out shared objects through static accessors.
 * onCreate stores the instance and context and builds AppDatas over the "SETTING_Infos"
 * preferences file. It then initialises xUtils, Bugly crash reporting and LeakCanary, and runs
 * LitePal's setup through super.onCreate. After that it starts HttpServices and, when the platform
 * string resource is "2", the Baidu map SDK. The class also keeps an in-memory list and a two-slot
 * object map keyed by PARA.
 */
package com.zentalix.zb.defaulted.vo;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.zentalix.rock.commonlibrary.R;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.util.LogUtil;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePalApplication;
import org.xutils.x;

public class RockApplication extends LitePalApplication {

	public static int position = 0;
	private static Context context;
	private SharedPreferences settings;
	private static RockApplication instance;
	private AppDatas appDatas;
	private RefWatcher refWatcher;

	/**
	 * Reaches the watcher through the application context, so any Context from this app works; the
	 * cast requires the app's Application to be RockApplication.
	 */
	public static RefWatcher getRefWatcher(Context context) {
		RockApplication application = (RockApplication) context.getApplicationContext();
		return application.refWatcher;
	}

	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Slot names for getObject and putObject: index 0 maps to "para1" and index 1 to "para2".
	 */
	private final String PARA[] = { "para1", "para2"};


	@Override
	public void onCreate() {
		instance = this;
		appDatas = new AppDatas(getSettings());
		context = getApplicationContext();
		x.Ext.init(this);
		//腾讯Bugly收集应用闪退信息
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		refWatcher = LeakCanary.install(this);
		// LitePal's own setup runs here, after the SDKs above and before HttpServices is started.
		super.onCreate();
		HttpServices.getInstance().startServices();
		if(getString(R.string.platform).equals("2")){
			SDKInitializer.initialize(getApplicationContext());
		}

	}

	private List list = new ArrayList();


	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		// setList accepts null, so the getter replaces a null list with a new empty one instead of
		// returning null.
		if(list==null){
			list = new ArrayList();
		}
		return list;
	}

	public  Object getObject(int index){
		// Indexes above 1 return null without touching the map. Example: getObject(2) gives null,
		// and getObject(1) reads key "para2".
		return index>(PARA.length-1)? null:map.get(PARA[index]);
	}

	public void clearObject(){
		map.clear();
	}

	public  void putObject(int index, Object object){
		// An index above 1 is logged and dropped, and the map is left unchanged.
		if(index>(PARA.length-1)){
			LogUtil.info("\u951f\u65a4\u62f7\u951f\u65a4\u62f7index\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
			return;
		}
		map.put(PARA[index], object);
	}

	public AppDatas getAppDatas() {
		// Created on first request when absent, over the same preferences file that onCreate uses.
		if(appDatas==null){
			appDatas = new AppDatas(getSettings());
		}
		return appDatas;
	}


	public static Context getContext() {
		if(context==null){
			context  = new RockApplication();
		}
		return context;
	}

	public SharedPreferences getSettings(){
		if(settings==null){
			// Opened once in MODE_PRIVATE and cached; both onCreate and getAppDatas reach the file
			// through this method.
			settings = getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
		}
		return settings;
	}

	public static RockApplication getInstance(){
		if(instance==null){
			instance = new RockApplication();
		}
		return instance;
	}
}
