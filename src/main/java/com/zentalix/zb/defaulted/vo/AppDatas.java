/*
 * Reads and writes the app's stored settings and account state, using one SharedPreferences file
 * for simple values and LitePal tables for server responses. Values such as the mobile URL,
 * password, token, username, media address and flags are kept under string keys, and every setter
 * calls commit() right after its put, so each write is saved synchronously. Product state comes
 * from the first stored FindproductlistResp row. Its status decides isFree, isOrdered and
 * isUnOrdeing.
 */
package com.zentalix.zb.defaulted.vo;

import android.content.SharedPreferences;

import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.util.LogUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class AppDatas {

	private SharedPreferences settings;

	/**
	 * Created once in the constructor and reused by every setter; because each put is committed at
	 * once, no edit is left pending between calls.
	 */
	private SharedPreferences.Editor editor;

	private final String MOBILE_URL = "mobile";
	private final String NEED_FRESH = "needFresh";
	private final String MEDIA_IP = "mediaIP";
	private final String MEDIA_PORT = "mediaPort";
	/**
	 * Usernames that isDefaultUser treats as default, compared by exact string equality.
	 */
	private final String[] defaultUsers = new String[]{"10086"};

	public  AppDatas(SharedPreferences settings){
		this.settings = settings;
		this.editor  = settings.edit();
	}

	public String  getMobileUrl(){
		return settings.getString(MOBILE_URL, "");
	}

	public  void setMobileUrl(String mobileUrl){

		editor.putString(MOBILE_URL, mobileUrl).commit();
	}

	public GetbaseinfoResp getBaseinfo(){
		return DataSupport.findFirst(GetbaseinfoResp.class);
	}

	public void setPassword(String key){
		editor.putString("password", key).commit();
	}

	/**
	 * Restores the media endpoint to the same values the getters return when nothing is stored: an
	 * empty IP and port 0, each saved by its own commit.
	 */
	public void reset(){
		editor.putString(MEDIA_IP, "").commit();
		editor.putInt(MEDIA_PORT, 0).commit();
	}

	public String getPassword(){
		return settings.getString("password", "");
	}

	public void setNeedFresh(boolean need){
		editor.putBoolean(NEED_FRESH, need).commit();
	}




	public void setMediaIP(String mediaIP){
		editor.putString(MEDIA_IP, mediaIP).commit();
	}

	public String getMediaIP(){
		return settings.getString(MEDIA_IP, "");
	}

	public void  setMediaPort(int mediaPort){
		editor.putInt(MEDIA_PORT, mediaPort).commit();
	}

	public int  getMediaPort(){
		return settings.getInt(MEDIA_PORT, 0);
	}

	public boolean  isNeedFresh(){
		return settings.getBoolean(NEED_FRESH, false);
	}

	public boolean  isCollect(){
		return settings.getBoolean("collect", false);
	}

	public void setCollect(boolean collect){
		editor.putBoolean("collect", collect).commit();
	}

	/**
	 * Returns the city of the first stored product row, or null when the table has no rows.
	 */
	public String getCity(){
		List<FindproductlistResp> findproductlistResps =  DataSupport.findAll(FindproductlistResp.class);
		String city = null;
		if(findproductlistResps.size()>0){
		FindproductlistResp findproductlistResp = findproductlistResps.get(0);
		city = 	findproductlistResp.getCity();
		}
		return city;
	}

	/**
	 * Status 1, 2 or 3 counts as free; with no stored product row the result is false. Example:
	 * status 2 gives true, status 4 gives false.
	 */
	public boolean isFree(){
		boolean isFree = false;
		FindproductlistResp findproductlistResp = DataSupport.findFirst(FindproductlistResp.class);
		if(findproductlistResp!=null){
			LogUtil.info("getStatus:" + findproductlistResp.getStatus());
			int status = findproductlistResp.getStatus();
			isFree = (status==1 || status==2 || status==3);
		}
		return isFree;
	}

	/**
	 * Uses the same status rule as isFree(). When the status is outside 1 to 3, it also returns
	 * true if any group has a group id equal to userid and type 0, stopping at the first match.
	 * With no stored product row it returns false without reading the list.
	 */
	public boolean isFree(List<GrouplistResp> grouplists, String userid){
		boolean isFree = false;
		FindproductlistResp findproductlistResp = DataSupport.findFirst(FindproductlistResp.class);
		if(findproductlistResp!=null){
			int status = findproductlistResp.getStatus();
			LogUtil.info("status:" + status);
			if(status==1 || status==2 || status==3){
				isFree = true;
			}else{
				for(GrouplistResp grouplist: grouplists){
					// getGroupid() is the receiver of equals, so a null userid fails to match
					// rather than throwing.
					if(grouplist.getGroupid().equals(userid) && grouplist.getType() == 0){
						isFree = true;
						break;
					}
				}
			}
		}
		return  isFree;
	}

	public String getUsername(){
		String username = settings. getString("username", "");
		return username;
	}

	public void  setUsername(String username){
		editor.putString("username", username).commit();
	}

	public FindproductlistResp getFindproductlistResp() {
		List<FindproductlistResp> findproductlistResps =  DataSupport.findAll(FindproductlistResp.class);
		FindproductlistResp findproductlistResp = null;
		if(findproductlistResps.size()>0){
			 findproductlistResp = findproductlistResps.get(0);
		}
		return findproductlistResp;
	}

	public String getToken(){
		String token = settings. getString("token", "");
		return token;
	}

	public void  setToken(String token){
		editor.putString("token", token).commit();
	}



	/**
	 * Compares the stored username, which is the empty string when unset, with each entry of
	 * defaultUsers and stops at the first match.
	 */
	public boolean isDefaultUser() {
		String username =  getUsername();
		boolean isdefaultUser = false;
		for(int i=0; i< defaultUsers.length; i++){
			if(username.equals(defaultUsers[i])){
				isdefaultUser = true;
				break;
			}
		}
		return isdefaultUser;
	}

	/**
	 * True only when the first stored product row has status 1; isUnOrdeing tests for status 3 in
	 * the same way.
	 */
	public boolean isOrdered(){

		FindproductlistResp findproductlistResp = DataSupport.findFirst(FindproductlistResp.class);
		return findproductlistResp.getStatus() == 1;

	}

	public boolean isUnOrdeing(){

		FindproductlistResp findproductlistResp = DataSupport.findFirst(FindproductlistResp.class);

		return findproductlistResp.getStatus() == 3;


	}
}
