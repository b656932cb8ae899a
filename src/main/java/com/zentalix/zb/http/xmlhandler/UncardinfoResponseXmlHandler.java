/*
 * Parses an Uncardinfo reply into UncardinfoResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.UncardinfoResp;

/**
 * Reply of Uncardinfo: each record is one UncardinfoResp.
 */
public class UncardinfoResponseXmlHandler extends ResponseXmlHandler {

    public UncardinfoResponseXmlHandler() {
        super(UncardinfoResp.class);
    }
}
