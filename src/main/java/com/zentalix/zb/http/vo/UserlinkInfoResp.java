/*
 * One address-book contact from a reply, which can also travel through an Android Parcel.
 * writeToParcel and CREATOR must handle the fields in the same order, id, username, mobiles,
 * schoolgroupid, or the values land in the wrong fields. Only these four fields cross the parcel;
 * anything inherited from Resp comes back as a newly constructed object has it.
 */
package com.zentalix.zb.http.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个通讯录联系人。
 */
public class UserlinkInfoResp extends Resp implements Parcelable {

    private int id;//联系人id
    private String username;//姓名
    /**
     * One string holds every number, so code that needs single numbers has to split it on the
     * separator.
     */
    private String mobiles;//号码，多个以|分隔
    private int schoolgroupid;//所属分组id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public int getSchoolgroupid() {
        return schoolgroupid;
    }

    public void setSchoolgroupid(int schoolgroupid) {
        this.schoolgroupid = schoolgroupid;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order also requires changing createFromParcel.
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(mobiles);
        dest.writeInt(schoolgroupid);
    }

    /**
     * Android finds this through its exact name, CREATOR, which must stay public, static and
     * final.
     */
    public static final Creator<UserlinkInfoResp> CREATOR = new Creator<UserlinkInfoResp>() {
        @Override
        public UserlinkInfoResp createFromParcel(Parcel in) {
            UserlinkInfoResp resp = new UserlinkInfoResp();
            // Reads in the same order writeToParcel writes, setting the fields directly.
            resp.id = in.readInt();
            resp.username = in.readString();
            resp.mobiles = in.readString();
            resp.schoolgroupid = in.readInt();
            return resp;
        }

        @Override
        public UserlinkInfoResp[] newArray(int size) {
            return new UserlinkInfoResp[size];
        }
    };
}
