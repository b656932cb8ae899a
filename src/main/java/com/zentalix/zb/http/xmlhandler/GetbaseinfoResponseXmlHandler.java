/*
 * Parses a Getbaseinfo reply into GetbaseinfoResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.GetbaseinfoResp;

/**
 * Reply of Getbaseinfo: each record is one GetbaseinfoResp.
 */
public class GetbaseinfoResponseXmlHandler extends ResponseXmlHandler {

    public GetbaseinfoResponseXmlHandler() {
        super(GetbaseinfoResp.class);
    }
}
