/*
 * Requests an SMS verification code for an 11-digit phone number and reports the outcome with
 * toasts. A single getting flag is set before the request is built and cleared in each of the
 * three callbacks. While it is set, a second request cannot start.
 */
package com.zentalix.rock.safepus.service;

import android.content.Context;
import android.widget.Toast;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.definedwidget.LoadingProgressBar;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.ValidcodeReq;

import java.util.List;

/**
 * 获取验证码Services
 */
public class ValidcodeService {
	
	 //标识获取验证码业务是否还在进行中
	private boolean getting = false;
	private Context context;
	
	public ValidcodeService(Context context){
		this.context = context;
	}
	
	/**
	 * 根据账号获取验证码
	 * @param phonenumber
	 */
	public void getvalidcode(final String phonenumber){
		// While a request is pending, further calls return silently without a toast.
		if(!getting){
			String reg = "\\d{11}";
			// matches needs the whole string to fit, so "12345678901" passes while
			// "+8612345678901" or a 10-digit string fails.
			if(!phonenumber.matches(reg)){
				Toast.makeText(context, "请输入手机号码！",Toast.LENGTH_SHORT).show();
			}else {
				getting = true;
				ValidcodeReq vo = new ValidcodeReq();
				vo.setAccount(phonenumber);
				ReqService service = new ReqService(vo, HttpCmd.validcode.getValue(), context, null);
				service.setOnCallBackListener(new ReqService.CallBackListener() {
					//获取验证成功
					public void onSuccessCallBack(List datas) {
						getting = false;
						Toast.makeText(context, "验证码将通过短信的形式发送"+phonenumber+"手机上.请注意查收.", Toast.LENGTH_LONG).show();
					}
					//获取验证失败
					public void notXml200Callback(List datas, Context context,
							LoadingProgressBar bar, int status) {
						getting = false;
						// Status V407 gets its own message; every other non-200 status falls
						// through to the listener's default handling.
						if(status == XmlStatus.V407.getValue()){
							Toast.makeText(context, "您输入的手机号有误或不存在，请重新输入！", Toast.LENGTH_SHORT).show();
						}else {
							super.notXml200Callback(datas, context, bar, status);
						}
					}
					//网络请求失败
					public void notHttp200Callback(Context context,
							LoadingProgressBar bar) {
						super.notHttp200Callback(context, bar);
						getting = false;
					}
			});
			
			}
		}
	}
}
