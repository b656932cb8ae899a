/*
 * Hands out a new CachingBitmapUtils bound to the given context on every call.
 */
package com.zentalix.rock.safepus.utils;

import android.content.Context;

/**
 * 
 * 获取实时更新到内存中的图片
 */
public class CachingUtils {

	public static CachingBitmapUtils getCachingBitmapUtils(Context context) {
		return new CachingBitmapUtils(context);
	}
	
}
