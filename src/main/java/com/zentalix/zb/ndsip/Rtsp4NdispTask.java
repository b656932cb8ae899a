/*
 * Sends one ndisp control request over an existing socket, giving the request a fresh CSeq just
 * before it is written.
 */
package com.zentalix.zb.ndsip;

import java.net.Socket;

/**
 * 发送ndisp控制命令（云台、变倍、通道、模式）的rtsp任务
 */
public class Rtsp4NdispTask extends RtspTask {

	private RtspReq4Ndisp req;

	public Rtsp4NdispTask(RtspReq4Ndisp req, Socket socket) {
		super(socket);
		this.req = req;
	}

	@Override
	protected String getReqText() {
		// This changes the request object itself, so every send renumbers it, and all tasks
		// holding that object see the new number.
		req.setCSeq(nextCSeq());
		return req.toRtspString();
	}
}
