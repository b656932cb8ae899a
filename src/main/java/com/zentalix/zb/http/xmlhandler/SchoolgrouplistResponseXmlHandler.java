/*
 * Parses a Schoolgrouplist reply into SchoolgrouplistResp objects, one per record, in document
 * order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.SchoolgrouplistResp;

/**
 * Reply of Schoolgrouplist: each record is one SchoolgrouplistResp.
 */
public class SchoolgrouplistResponseXmlHandler extends ResponseXmlHandler {

    public SchoolgrouplistResponseXmlHandler() {
        super(SchoolgrouplistResp.class);
    }
}
