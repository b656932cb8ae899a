/*
 * Parses a Sendsms reply; each record becomes a plain Resp, filled from Resp's own fields.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

/**
 * Reply of Sendsms: each record is one Resp.
 */
public class SendsmsResponseXmlHandler extends ResponseXmlHandler {

    public SendsmsResponseXmlHandler() {
        super(Resp.class);
    }
}
