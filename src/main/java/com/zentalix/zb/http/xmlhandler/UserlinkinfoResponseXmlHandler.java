/*
 * Parses a Userlinkinfo reply into UserlinkInfoResp contacts, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.UserlinkInfoResp;

/**
 * Reply of Userlinkinfo: each record is one UserlinkInfoResp.
 */
public class UserlinkinfoResponseXmlHandler extends ResponseXmlHandler {

    public UserlinkinfoResponseXmlHandler() {
        super(UserlinkInfoResp.class);
    }
}
