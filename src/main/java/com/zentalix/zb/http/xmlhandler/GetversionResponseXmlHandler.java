/*
 * Parses a Getversion reply into GetversionResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.GetversionResp;

/**
 * Reply of Getversion: each record is one GetversionResp.
 */
public class GetversionResponseXmlHandler extends ResponseXmlHandler {

    public GetversionResponseXmlHandler() {
        super(GetversionResp.class);
    }
}
