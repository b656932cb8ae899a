/*
 * Keeps only the Context it is given; it has no other fields or methods.
 */
package com.zentalix.rock.safepus.utils;

import android.content.Context;

/**
 * 图片加载缓存工具，由CachingUtils创建
 */
public class CachingBitmapUtils {

	private Context context;

	public CachingBitmapUtils(Context context) {
		this.context = context;
	}
}
