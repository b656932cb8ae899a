/*
 * Static camera-control calls: getRtspReq4Ndisp wraps an RTSP URL into the request object, and
 * each command method passes that request to RtspControlUtil. The socket is set with setSocket
 * first, and the command then runs on the object setSocket returns. ControlUtil keeps no
 * connection between calls, so the caller must pass the open socket with every command.
 */
package com.zentalix.zb.device.control;

import com.zentalix.zb.ndsip.RtspReq4Ndisp;

import java.net.Socket;

/**
 * 视频控制入口：每个命令在给定的rtsp连接上通过RtspControlUtil发送
 */
public class ControlUtil {

	public static RtspReq4Ndisp getRtspReq4Ndisp(String rtspUrl) {
		return new RtspReq4Ndisp(rtspUrl);
	}

	//云台上下左右控制，命令由调用者设置
	public static void ptzCtrl(RtspReq4Ndisp req, Socket socket) {
		RtspControlUtil.getInstance().setSocket(socket).ptzCtrl(req);
	}

	public static void zoomIn(RtspReq4Ndisp req, Socket socket) {
		RtspControlUtil.getInstance().setSocket(socket).zoomIn(req);
	}

	public static void zoomOut(RtspReq4Ndisp req, Socket socket) {
		RtspControlUtil.getInstance().setSocket(socket).zoomOut(req);
	}

	public static void changeChannel(int channelIndex, RtspReq4Ndisp req, Socket socket) {
		RtspControlUtil.getInstance().setSocket(socket).changeChannel(channelIndex, req);
	}

	public static void changeModel(String model, RtspReq4Ndisp req, Socket socket) {
		RtspControlUtil.getInstance().setSocket(socket).changeModel(model, req);
	}
}
