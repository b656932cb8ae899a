/*
 * Parses an Imeilogin reply into ImeiloginResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.ImeiloginResp;

/**
 * Reply of Imeilogin: each record is one ImeiloginResp.
 */
public class ImeiloginResponseXmlHandler extends ResponseXmlHandler {

    public ImeiloginResponseXmlHandler() {
        super(ImeiloginResp.class);
    }
}
