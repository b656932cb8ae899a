/*
 * Parses a Login reply into LoginResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.LoginResp;

/**
 * Reply of Login: each record is one LoginResp.
 */
public class LoginResponseXmlHandler extends ResponseXmlHandler {

    public LoginResponseXmlHandler() {
        super(LoginResp.class);
    }
}
