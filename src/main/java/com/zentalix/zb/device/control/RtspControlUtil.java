/*
 * Sends pan-tilt, zoom, channel, mode and alarm commands to a device as RTSP requests that carry
 * an Ndisp command and parameter. Each request is wrapped in an Rtsp4NdispTask and handed to
 * HttpServices.sendPtzByRtsp. Callers take the shared instance, set the socket with setSocket,
 * then call a command method. Every method except deviceAlertControl sends over that socket.
 * Devices whose CPU type is "FUHO" get an empty parameter and a stop command sent from a new
 * thread after ctrlTime milliseconds, while other devices get explicit parameters.
 */
package com.zentalix.zb.device.control;

import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.ndsip.Rtsp4NdispTask;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;

import java.net.Socket;

public class RtspControlUtil {
	private static RtspControlUtil instance;
	/**
	 * Delay in milliseconds before the delayed stop command is sent to FUHO devices.
	 */
	private static final int ctrlTime = 500; //ms
	private static final String TAG = RtspControlUtil.class.getSimpleName();
	/**
	 * Used by every command method except deviceAlertControl, so it has to be set through
	 * setSocket before those methods are called.
	 */
	Socket socket;
	/**
	 * Turns a touch point on a view of size width by height into horizontal and vertical move
	 * commands toward that point, measured from the view's centre.
	 */
	void gotoPosition(float width, float height, float X, float Y, RtspReq4Ndisp req)
	{
		LogUtil.info(getClass(), "send ptz command ");

		RtspReq4Ndisp reqx = null;
		RtspReq4Ndisp reqy = null;
		try {
			// The two copies let the X and Y commands carry different names and parameters while
			// req itself stays unchanged for building the stop command.
			reqx = req.clone();
			reqy = req.clone();

		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
		StringBuffer strBuffer = new StringBuffer();
		String commandX="";
		String commandY="";
		float centerX = width/2; // center in the screen
		float centerY = height/2;
		float deltaX = X - centerX; // delta  middle touch point to center point;
		float deltaY = Y - centerY;
		float lethX;
		float lethY;
		if(deltaX>0){ // 向右方向移动
			commandX = "rtpr";
			strBuffer.append("right");
		}else{ //向左移动
			commandX = "ltpr";
			strBuffer.append("left");
		}
		// Screen Y grows downward, so a negative delta means the touch is above the centre.
		if(deltaY<0){ // 向上移动
			commandY = "uppr";
			strBuffer.append(" up");
		}else{
			commandY = "dnpr";
			strBuffer.append("down");
		}

		//范围可设控制maxValue
		lethX = Math.abs(10*deltaX /width );
		lethY = Math.abs(10*deltaY /height );

		strBuffer.append(": (lethX "+lethX+", lethY "+lethY+")");

		LogUtil.info(getClass(), " move to " + strBuffer.toString());

		reqx.setNdispCmd(commandX);
		// The parameter is the truncated speed written as hex with at least two digits, so 4.0
		// becomes "04".
		reqx.setNdispParam(Integer.toHexString((int)lethX).length()>1 ?""+Integer.toHexString((int)lethX):"0" + Integer.toHexString((int)lethX));
		reqy.setNdispCmd(commandY);
		reqy.setNdispParam(Integer.toHexString((int)lethY).length()>1 ?""+Integer.toHexString((int)lethY):"0" + Integer.toHexString((int)lethY));

		// An axis is sent only when its speed exceeds 1, so a touch near the centre moves nothing
		// on that axis. For example, lethX 1.0 sends no X command.
		if(lethX>1){
			if(req.getDeviceCpuType().equals("FUHO")){
				reqx.setNdispParam("");
				final Rtsp4NdispTask r4n = new Rtsp4NdispTask(reqx, socket);
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(getClass(), "send commandX ");

			}else{
				Rtsp4NdispTask r4n = new Rtsp4NdispTask(reqx, socket);
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(getClass(), "send commandX ");
			}
		}

		if(lethY>1){
			if(req.getDeviceCpuType().equals("FUHO")){
				reqy.setNdispParam("");
				final Rtsp4NdispTask r4n = new Rtsp4NdispTask(reqy, socket);
				// When both axes move, this starts an extra delayed stop, in addition to the one
				// started at the end of the method.
				if(lethX>1){
					new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								Thread.sleep(ctrlTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
						}
					}).start();
				}
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(getClass(), "send commandY ");
			}else{
				Rtsp4NdispTask r4n = new Rtsp4NdispTask(reqy, socket);
				HttpServices.getInstance().sendPtzByRtsp(r4n);
				LogUtil.info(getClass(), "send commandY ");
			}
		}

		// send stop command to device
		if(req.getDeviceCpuType().equals("FUHO")){
			// For FUHO this delayed stop is scheduled whatever lethX and lethY were, even when no
			// move command was sent.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
				}
			}).start();
		}
	}

	//云台上下左右控制
	void ptzCtrl(final RtspReq4Ndisp req){
		// req must already carry the direction command. FUHO devices get it with an empty
		// parameter and a stop after ctrlTime; other devices get parameter "20" and no stop.
		if(req.getDeviceCpuType().equals("FUHO")){
			req.setNdispParam("");
			final Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
				}
			}).start();
			LogUtil.info(getClass(), "send ptzCtrl ");
		}else{
			req.setNdispParam("20");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			LogUtil.info(getClass(), "send ptzCtrl ");
		}

	}

	/**
	 * For FUHO the caller's command is sent as set and stopped after ctrlTime. Other devices are
	 * sent "zapr" with parameter "01", followed at once by the stop command.
	 */
	void zoomIn(final RtspReq4Ndisp req){
		if(req.getDeviceCpuType().equals("FUHO")){
			req.setNdispParam("");
			final Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
				}
			}).start();
			LogUtil.info(getClass(), "send zoomIn ");
		}else{
			req.setNdispCmd("zapr");
			req.setNdispParam("01");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
			LogUtil.info(getClass(), "send zoomIn ");
		}

	}

	/**
	 * Works like zoomIn but sends "zspr" to non-FUHO devices.
	 */
	void zoomOut(RtspReq4Ndisp req){
		if(req.getDeviceCpuType().equals("FUHO")){
			req.setNdispParam("");
			final Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(ctrlTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
				}
			}).start();
			LogUtil.info(getClass(), "send zoomOut ");
		}else{
			req.setNdispCmd("zspr");
			req.setNdispParam("01");
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
			LogUtil.info(getClass(), "send zoomOut ");
		}
	}

	/**
	 * 改变视频通道
	 * @param channelIndex  视频通道号
	 * @param req  包装的request对象
	 */
	void changeChannel(int channelIndex, RtspReq4Ndisp req){
		// The channel number is padded to two digits: 3 becomes "03", and 12 stays "12".
		String num = String.valueOf(channelIndex);
		if(channelIndex<10) num = "0"+num;
		req.setNdispCmd("mchr");

		req.setNdispParam(num);
		Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
		HttpServices.getInstance().sendPtzByRtsp(r4n);
		LogUtil.info(getClass(), "send changeChannel " + channelIndex);
	}


	/**
	 * 改变模式
	 * @param model  模式命令
	 * @param req  包装的request对象
	 */
	void changeModel(String model, RtspReq4Ndisp req){
		// The mode string is sent as the command name with an empty parameter, whatever the device
		// type.
		req.setNdispCmd(model);

		req.setNdispParam("");
		Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
		HttpServices.getInstance().sendPtzByRtsp(r4n);
		LogUtil.info(getClass(), "send changeModel " + model);
	}


	/**
	 * Creates the one shared instance on first call; setSocket returns it, which allows
	 * getInstance().setSocket(s) in a single chain.
	 */
	public static RtspControlUtil getInstance(){
		if(instance == null){
			instance = new RtspControlUtil();
		}
		return instance;
	}

	public RtspControlUtil setSocket(Socket socket) {
		this.socket = socket;
		return this;
	}

	// 通过新建的连接发送设备报警控制命令
	public void deviceAlertControl(String command, String param, RtspReq4Ndisp req){
		try{
			// Opens a new connection to the request's RTSP address instead of using the shared
			// socket. Any exception, including a failed connect, is printed and nothing is sent.
			Socket socket = new Socket(req.getRtspIp(),req.getRtspPort());
			req.setNdispCmd(command);
			req.setNdispParam(param);
			Rtsp4NdispTask r4n = new Rtsp4NdispTask(req, socket);
			HttpServices.getInstance().sendPtzByRtsp(r4n);
			// The stop command follows the alert command straight away on the same new socket.
			HttpServices.getInstance().sendPtzByRtsp(new Rtsp4NdispTask(req.convertToStopCmd(), socket));
			LogUtil.info(getClass(), "send deviceAlertControl " + command);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
