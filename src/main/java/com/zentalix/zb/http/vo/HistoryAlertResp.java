/*
 * Carries one alert history record with its device, file, alert type and derived label, time, and
 * attached AlertFile actions. The type setter fills the label, and the time is reformatted on each
 * read.
 */
package com.zentalix.zb.http.vo;

import com.zentalix.zb.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAlertResp extends Resp{
	private String devicename;
	private String deviceid;
	private String filename;
	private int alerttype;//0移动侦测报警/1GPIO输入报警/2RS-485报警
	private String alerttypeText;
	private String stime;
	private List<AlertFile> alertFile = new ArrayList<>();
	public List<AlertFile> getAlertFile() {
		return alertFile;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getAlerttype() {
		return alerttype;
	}
	public void setAlerttype(int alerttype) {
		// Codes 0 to 2 get labels; any other code keeps the prior label.
		switch(alerttype){
		case 0:
			alerttypeText = "移动侦测报警";
			break;
		case 1:
			alerttypeText = "GPIO输入报警";
			break;
		case 2:
			alerttypeText = "RS-485报警";
			break;
		}
		this.alerttype = alerttype;
	}
	public String getStime() {
		// Each read parses stime with the pattern yyyyMMddHHmmss and reformats it through
		// DateUtil; the stored string itself is never changed.
		return DateUtil.getDateStringYYYYMMddHHmmss(DateUtil.getDate("yyyyMMddHHmmss", stime));
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getAlerttypeText() {
		return alerttypeText;
	}
}
