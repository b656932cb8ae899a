package com.zentalix.rock.safepus.service;

import android.content.Context;

/**
 * 基础服务接口，用于解耦合
 */
public interface ServicesI {
	
	//设置上下文
	void setContext(Context context);
	
	//取消相关任务
	void cancel();

}
