/*
 * Everything the HttpServices worker needs for one job: command, request, callback target, client
 * and timeout.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.http.api.HttpClientI;
import com.zentalix.zb.http.api.MessageCallbackI;
import com.zentalix.zb.http.vo.Req;

public interface ITask {

    String getCmd();

    Req getReqVo();

    MessageCallbackI getHandler();

    HttpClientI getHttpClient();

    int getTimeout();
}
