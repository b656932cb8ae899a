/*
 * Manages the app's local SQLite database. It creates a login table, an app-info table and one
 * cache table per response class from SQL that CacheHelper produces. On any version increase it
 * keeps the login rows and rebuilds every other table. Each data method opens the database through
 * the helper, runs one statement or query, closes it and ignores errors from the close, so callers
 * never hold a connection. Query results come back as maps of string values rather than cursors.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentalix.rock.safepus.vo.User;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MyschoolgroupResp;
import com.zentalix.zb.http.vo.QuerycardResp;
import com.zentalix.zb.http.vo.QuerynoticeResp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB extends SQLiteOpenHelper{
	public static final String T_BOP_USERLOGIN = "USERLOGIN";
	/**
	 * Temporary name the login table is renamed to during an upgrade, so its rows can be copied
	 * into a freshly created table before the old copy is dropped.
	 */
	public static final String T_BOP_USERLOGIN_TEST = "USERLOGIN_TEST";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	
	public static final String D_NAME = "3G_VIDEO_V2";
	/**
	 * Raising this value makes Android call onUpgrade on existing installs, which rebuilds every
	 * table and keeps only the login table's rows.
	 */
	public static final int D_VERSION = 11;
	
	/**
	 * Kept because onCreate and onUpgrade need it to reach CacheHelper, and those framework
	 * callbacks do not receive a context.
	 */
	private Context context; 
	/**
	 * Only reached through the public constructor, which fixes the name and version; the null
	 * factory passed there gives default cursors.
	 */
	private DB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public DB(Context context) {
		this(context, D_NAME, null, D_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// seqid declared INTEGER PRIMARY KEY becomes SQLite's rowid alias, so an insert without it
		// gets an id assigned automatically.
		db.execSQL(CREATE_TABLE+T_BOP_USERLOGIN+"( seqid INTEGER PRIMARY KEY, account VARCHAR, password VARCHAR, lastTime VARCHAR ,userType INTEGER)");
		
		db.execSQL(  
                CREATE_TABLE+"APPIDINFO(  " +  
                "\tseqid INTEGER PRIMARY KEY, " +  
                "\tappid VARCHAR, " +
                "\tapplicationName VARCHAR, " +
                "\tapplicationType VARCHAR, " +
                "\tapplicationStatus VARCHAR, " +
                "\tmobileUrl VARCHAR, " +
                "\talertServerUrl VARCHAR, " +
                "\tversion VARCHAR, " +
                "\ticeUrl VARCHAR, " +
                "\tsubmitUrl VARCHAR, " +
                "\tbopIp VARCHAR, " +
                "\tbopPort VARCHAR, " +
                "\tphoneNumberUrl VARCHAR, " +
                "\toperators VARCHAR,  " +
                "\tprovince VARCHAR," +
                "\tlastTime VARCHAR )" 
        );
		
		// The create SQL for each cache table comes from CacheHelper for the given class. This
		// class list has to match the one in recreateTables, or an upgrade leaves a table outdated
		// or missing.
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(User.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(DevicelistResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(MediaServerlistResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(QuerynoticeResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(QuerycardResp.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(MyschoolgroupResp.Student.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(MyschoolgroupResp.Userinfo.class));
		db.execSQL(CacheHelper.getInstance(context).getCreateSql(UserlinkInfoResp.class));

		System.out.println("CREATE DATABASE BOP SUCCESS....");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upward version change, however large, takes this same path; an equal or lower
		// version does nothing.
		if(db != null && newVersion > oldVersion){
			// Renaming, creating, copying and then dropping keeps stored logins across an upgrade
			// while still applying the current column definition.
			db.execSQL("ALTER TABLE "+T_BOP_USERLOGIN +" RENAME TO "+T_BOP_USERLOGIN_TEST);
			db.execSQL(CREATE_TABLE+T_BOP_USERLOGIN+"( seqid INTEGER PRIMARY KEY, account VARCHAR, password VARCHAR, lastTime VARCHAR ,userType INTEGER)");
			// SELECT * copies columns by position, so this works only while the old and new login
			// tables have the same columns in the same order.
			db.execSQL("INSERT INTO "+T_BOP_USERLOGIN+" SELECT * FROM "+T_BOP_USERLOGIN_TEST);
			db.execSQL(DROP_TABLE+T_BOP_USERLOGIN_TEST);
			// Unlike the login table, the app-info table and all cache tables come back empty, so
			// their data is lost on upgrade.
			recreateTables(db);
			System.out.println("onUpgrade DATABASE BOP SUCCESS....");
		}
	}
	
	private void recreateTables(SQLiteDatabase db){
		// Drops come before creates because the APPIDINFO create uses IF NOT EXISTS and would
		// otherwise keep the old table and its columns.
		db.execSQL(DROP_TABLE+"APPIDINFO");
		
		db.execSQL(CacheHelper.getInstance(context).getDropSql(User.class));
		db.execSQL(CacheHelper.getInstance(context).getDropSql(DevicelistResp.class));
		db.execSQL(CacheHelper.getInstance(context).getDropSql(MediaServerlistResp.class));
		db.execSQL(CacheHelper.getInstance(context).getDropSql(QuerynoticeResp.class));
		db.execSQL(CacheHelper.getInstance(context).getDropSql(QuerycardResp.class));
		db.execSQL(CacheHelper.getInstance(context).getDropSql(MyschoolgroupResp.Student.class));
		db.execSQL(CacheHelper.getInstance(context).getDropSql(MyschoolgroupResp.Userinfo.class));
		db.execSQL(CacheHelper.getInstance(context).getDropSql(UserlinkInfoResp.class));
		
		 db.execSQL(  
	                CREATE_TABLE+"APPIDINFO(  " +  
	                "\tseqid INTEGER PRIMARY KEY, " +  
	                "\tappid VARCHAR, " +
	                "\tapplicationName VARCHAR, " +
	                "\tapplicationType VARCHAR, " +
	                "\tapplicationStatus VARCHAR, " +
	                "\tmobileUrl VARCHAR, " +
	                "\talertServerUrl VARCHAR, " +
	                "\tversion VARCHAR, " +
	                "\ticeUrl VARCHAR, " +
	                "\tsubmitUrl VARCHAR, " +
	                "\tbopIp VARCHAR, " +
	                "\tbopPort VARCHAR, " +
	                "\tphoneNumberUrl VARCHAR, " +
	                "\toperators VARCHAR,  " +
	                "\tprovince VARCHAR," +
	                "\tlastTime VARCHAR )" 
	        );
		 
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(User.class));
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(DevicelistResp.class));
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(MediaServerlistResp.class));
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(QuerynoticeResp.class));
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(QuerycardResp.class));
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(MyschoolgroupResp.Student.class));
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(MyschoolgroupResp.Userinfo.class));
			db.execSQL(CacheHelper.getInstance(context).getCreateSql(UserlinkInfoResp.class));
	}
	
	/**
	 * Runs one write statement with bound params on a writable handle and then closes it.
	 * Exceptions thrown by execSQL reach the caller, and only failures of the close are ignored.
	 */
	public void execSql(String sql, Object[] params){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, params);
		try {
			db.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads every row into its own map; an empty result gives an empty list, never null.
	 */
	public List<Map<String, Object>> query(String sql, String[] args){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor result = db.rawQuery(sql, args);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
		// runs.
		result.moveToFirst();
		while (!result.isAfterLast()){
			 int colCount = result.getColumnCount();
			 Map<String, Object> map = new HashMap<String, Object>();
			 for(int i=0; i<colCount; i++){
				 // Every column is read as a string whatever its stored type, so numeric columns
				 // arrive as text.
				 String value = result.getString(i);
				 String cname = result.getColumnName(i);
				 map.put(cname, value);
				 // Each value goes under three keys so callers can use any case. For example,
				 // column lastTime yields lastTime, LASTTIME and lasttime, and a name already all
				 // upper or lower case collapses to fewer entries.
				 String upperName = result.getColumnName(i).toUpperCase();
				 map.put(upperName, value);
				 String lowerName = result.getColumnName(i).toLowerCase();
				 map.put(lowerName, value);
			 }
			 list.add(map);
			 result.moveToNext();
		}
		result.close();
		try {
			db.close();
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Returns only the first row; with no rows the map is empty, not null.
	 */
	public Map<String, Object>  queryOne(String sql, String[] args){
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor result = db.rawQuery(sql, args);
		result.moveToFirst();
		if (!result.isAfterLast()){
			 int colCount = result.getColumnCount();
			 for(int i=0; i<colCount; i++){
				 String value = result.getString(i);
				 String cname = result.getColumnName(i);
				 map.put(cname, value);
				 String upperName = result.getColumnName(i).toUpperCase();
				 map.put(upperName, value);
				 String lowerName = result.getColumnName(i).toLowerCase();
				 map.put(lowerName, value);
			 }
			 result.moveToNext();
		}
		result.close();
		try {
			db.close();
		} catch (Exception e) {
		}
		return map;
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long insert(String tableName, ContentValues cv){
		SQLiteDatabase db = getWritableDatabase();
		long row = db.insert(tableName, null, cv);
		try {
			db.close();
		} catch (Exception e) {
		}
		return row;
	}
	/**
	 * Returns the number of rows changed; a null where clause updates every row in the table.
	 */
	public long update(String tableName, ContentValues cv, String where, String[] whereValue){
		SQLiteDatabase db = getWritableDatabase();
		long row = db.update(tableName, cv, where, whereValue);
		try {
			db.close();
		} catch (Exception e) {
		}
		return row;
	}
	
	public long delete(String tableName, int id, String where, String[] whereValue){
		SQLiteDatabase db = getWritableDatabase();
		// The row count comes only from the where clause and its values.
		long row = db.delete(tableName, where, whereValue);
		try {
			db.close();
		} catch (Exception e) {
		}
		return row;
	}
}
