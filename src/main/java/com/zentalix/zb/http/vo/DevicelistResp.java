/*
 * Carries one device record from a device-list response: identity, network and stream endpoints,
 * grouping, ordering, online flags, coordinates in two systems, and login credentials. Almost
 * every member is a plain getter/setter pair. Only getName and getStatus add logic, supplying
 * fallbacks when the stored value is empty or unset. toString reads the raw fields, so it can show
 * values other than those the two getters return.
 */
package com.zentalix.zb.http.vo;

public class DevicelistResp extends Resp {
    private String mImagePath;//本地图像名称
    private String mGroupdName;
    private String seqid;
    /**
     * Also serves as the display-name fallback in getName, so it should be set whenever name may
     * be missing.
     */
    private String deviceid;//设备id
    private String name;//设备名称
    private String type;
    private String ipaddress;//IP地址
    private int port;//端口
    private int status;//设备状态，未设置时按1处理
    private String rtsp_server;//rtsp流视频地址
    private int rtsp_port;//rtsp流视频端口
    /**
     * Stored independently of rtsp_server and rtsp_port; nothing here builds one from the others.
     */
    private String url;//编码后视频url
    private int ch;//通道号
    private String encode_type;//编码类型：h264,audio,jpg
    private String groupid;//设备组ID
    private String imgurl;//设备截图url
    private float angle;
    private String ipcammac;
    private int conntype;//0 代表当前为p2p 唯一标识，1代表当前为ip地址接入方式，2代表当前是 tutk或其他接入方式。
    private int isptz;//云台控制状态,0不是,1是
    private String authocode;
    private String tutk_uid; //返回的tutkuid
    private int orderno;//设备排序
    /**
     * Kept separate from status, and neither setter touches the other field.
     */
    private int isonline;//在线离线状态
    private String account;

    /**
     * The original and Baidu coordinate pairs are stored independently; no setter converts one
     * into the other, so each pair must be filled on its own.
     */
    private double latitude; //原图纬度
    private double longitude;
    private double baidu_latitude;//百度地图纬度
    private double baidu_longitude;
    private String device_username;
    private String device_password;
    //服务器返回的群组类型
    private String groupType;

    public String getmImagePath() {
        return mImagePath;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public String getmGroupdName() {
        return mGroupdName;
    }

    public void setmGroupdName(String mGroupdName) {
        this.mGroupdName = mGroupdName;
    }

    public int getIsptz() {
        return isptz;
    }

    public void setIsptz(int isptz) {
        this.isptz = isptz;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getOrderno() {
        return orderno;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public int getIsonline() {
        return isonline;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     * Falls back to deviceid when name is null or exactly empty, so a nameless device is listed by
     * its id. For example, name "" with deviceid "A1" returns "A1". A name of only spaces is still
     * returned as is. If both are missing, the result is null.
     */
    public String getName() {
        if (name != null && !name.equals("")) {
            return name;
        } else {
            return deviceid;
        }
    }

    /**
     * Stores the value unchanged; an empty string is kept here and is only replaced by deviceid
     * when read through getName.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getStatus() {
        // Any value of zero or below is rewritten to 1 in the field itself, including the int
        // default 0 when the response never set it. For example, a stored -2 reads back as 1.
        // After this call, toString also shows 1.
        if (status <= 0) {
            status = 1;
        }
        return status;
    }

    /**
     * Stores the raw value, so a zero or negative status survives here until getStatus is next
     * called.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getRtsp_server() {
        return rtsp_server;
    }

    public void setRtsp_server(String rtsp_server) {
        this.rtsp_server = rtsp_server;
    }

    public int getRtsp_port() {
        return rtsp_port;
    }

    public void setRtsp_port(int rtsp_port) {
        this.rtsp_port = rtsp_port;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public String getEncode_type() {
        return encode_type;
    }

    public void setEncode_type(String encode_type) {
        this.encode_type = encode_type;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getBaidu_latitude() {
        return baidu_latitude;
    }

    public void setBaidu_latitude(double baidu_latitude) {
        this.baidu_latitude = baidu_latitude;
    }

    public double getBaidu_longitude() {
        return baidu_longitude;
    }

    public void setBaidu_longitude(double baidu_longitude) {
        this.baidu_longitude = baidu_longitude;
    }

    public String getDevice_username() {
        return device_username;
    }

    public void setDevice_username(String device_username) {
        this.device_username = device_username;
    }

    public String getDevice_password() {
        return device_password;
    }

    public void setDevice_password(String device_password) {
        this.device_password = device_password;
    }

    public String getIpcammac() {
        return ipcammac;
    }

    public void setIpcammac(String ipcammac) {
        this.ipcammac = ipcammac;
    }

    public int getConntype() {
        return conntype;
    }

    public void setConntype(int conntype) {
        this.conntype = conntype;
    }

    public String getAuthocode() {
        return authocode;
    }

    public void setAuthocode(String authocode) {
        this.authocode = authocode;
    }

    public String getTutk_uid() {
        return tutk_uid;
    }

    public void setTutk_uid(String tutk_uid) {
        this.tutk_uid = tutk_uid;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so name shows null or empty rather than the deviceid
        // fallback. status shows the raw value unless getStatus has already normalized it.
        return "DevicelistResp{" +
                "mGroupdName='" + mGroupdName + '\'' +
                ", mImagePath='" + mImagePath + '\'' +
                ", seqid='" + seqid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", ipaddress='" + ipaddress + '\'' +
                ", port=" + port +
                ", status=" + status +
                ", rtsp_server='" + rtsp_server + '\'' +
                ", rtsp_port=" + rtsp_port +
                ", url='" + url + '\'' +
                ", ch=" + ch +
                ", encode_type='" + encode_type + '\'' +
                ", groupid='" + groupid + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", angle=" + angle +
                ", ipcammac='" + ipcammac + '\'' +
                ", conntype=" + conntype +
                ", isptz=" + isptz +
                ", authocode='" + authocode + '\'' +
                ", tutk_uid='" + tutk_uid + '\'' +
                ", orderno=" + orderno +
                ", isonline=" + isonline +
                ", account='" + account + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", baidu_latitude=" + baidu_latitude +
                ", baidu_longitude=" + baidu_longitude +
                ", device_username='" + device_username + '\'' +
                ", device_password='" + device_password + '\'' +
                ", groupType='" + groupType + '\'' +
                '}';
    }
}
