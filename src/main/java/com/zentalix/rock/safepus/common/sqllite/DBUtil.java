/*
 * Builds a new DB helper on every call; nothing is cached or shared.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.Context;

public class DBUtil {
	public static DB bopDB(Context context){
		return new DB(context);
	}
}
