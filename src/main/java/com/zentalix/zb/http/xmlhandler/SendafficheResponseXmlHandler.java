/*
 * Parses a Sendaffiche reply; each record becomes a plain Resp, filled from Resp's own fields.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

/**
 * Reply of Sendaffiche: each record is one Resp.
 */
public class SendafficheResponseXmlHandler extends ResponseXmlHandler {

    public SendafficheResponseXmlHandler() {
        super(Resp.class);
    }
}
