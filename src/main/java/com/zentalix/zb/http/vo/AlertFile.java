/*
 * Holds one alert action: a numeric mode, a display label derived from that mode, and a URL. The
 * label is set only by setModel, so it reflects the last mode set.
 */
package com.zentalix.zb.http.vo;

public class AlertFile extends Resp{
	private int model;//模式 0 平台/1录像/2 发送和信
	private String modelText;
	private String url;
	public int getModel() {
		return model;
	}
	public void setModel(int model) {
		// Codes 0 to 6 map to fixed labels; any other code keeps the previous label, which is null
		// if none was set.
		switch(model){
		case 0:
			modelText = "平台拍照";
			break;
		case 1:
			modelText = "录像";
			break;
		case 2:
			modelText = "发送和信";
			break;
		case 3:
			modelText = "发送email";
			break;
		case 4:
			modelText = "GPIO输出开关";
			break;
		case 5:
			modelText = "RS-485控制开关";
			break;
		case 6:
			modelText = "发送短信";
			break;
		}
		this.model = model;
	}
	public String getModelText() {
		return modelText;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
