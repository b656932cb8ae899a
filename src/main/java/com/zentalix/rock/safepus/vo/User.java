/*
 * Gives one shared access point to the stored account settings, backed by the SharedPreferences
 * that RockApplication supplies. Each getter reads the preference file directly with a fixed key
 * and default. Each setter writes through the single Editor made in the constructor and commits at
 * once.
 */
package com.zentalix.rock.safepus.vo;

import android.content.SharedPreferences;

import com.zentalix.zb.defaulted.vo.RockApplication;

public class User {

    /**
     * These are the values stored under the userType key. getUserType and getRolevideo return
     * PARENT_ACCOUNT (3) when nothing has been saved.
     */
    public static final int SCHOOL_ACCOUNT = 0; //校园帐号
    public static final int GREAD_ACCOUNT = 1;    //年级帐号
    public static final int TEACHER_ACCOUNT = 2;  //班级帐号
    public static final int PARENT_ACCOUNT = 3; //小孩家长帐号


    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String password;
    private String token;
    private String rolevideo = "0";
    private String rolenotify = "0";
    private String rolePublishNotify;
    private int userType;
    private String sessionid = "";

    /**
     * The Editor is created once here and reused by every setter.
     */
    public User(SharedPreferences preferences) {
        this.preferences = preferences;
        editor = preferences.edit();
    }

    private static User instance;

    /**
     * Built on first call from RockApplication's settings, so those settings must be non-null by
     * then, or the edit call in the constructor throws.
     */
    public static User getInstance() {
        if (instance == null)
            instance = new User(RockApplication.getInstance().getSettings());
        return instance;
    }

    public String getUsername() {

        // Returns an empty string, not null, when nothing is stored; getSessionid and getPassword
        // behave the same.
        return preferences.getString("username", "");
    }

    public int getRolevideo() {
        return preferences.getInt("rolevideo", PARENT_ACCOUNT);
    }

    public void setRolevideo(int rolevideo) {
        // commit writes synchronously on the calling thread. Its boolean result is ignored here
        // and in every other setter.
        editor.putInt("rolevideo", rolevideo).commit();
    }

    public String getRolenotify() {
        return preferences.getString("rolenotify", "0");
    }

    public void setRolenotify(String rolenotify) {
        editor.putString("rolenotify", rolenotify).commit();
    }

    public String getSessionid() {
        return preferences.getString("sessionid", "");
    }

    public void setSessionid(String sessionid) {
        editor.putString("sessionid", sessionid).commit();
    }

    public int getRolePublishNotify() {
        return preferences.getInt("rolePublishNotify", 0);
    }

    public void setRolePublishNotify(int rolePublishNotify) {
        editor.putInt("rolePublishNotify", rolePublishNotify).commit();
    }

    public int getUserType() {
        return preferences.getInt("userType", PARENT_ACCOUNT);
    }

    public void setUserType(int userType) {
        editor.putInt("userType", userType).commit();
    }

    public void setUsername(String username) {
        editor.putString("username", username).commit();
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public void setPassword(String password) {
        editor.putString("password", password).commit();
    }
}
