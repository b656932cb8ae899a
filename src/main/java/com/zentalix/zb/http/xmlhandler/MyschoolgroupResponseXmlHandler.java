/*
 * Parses a Myschoolgroup reply into MyschoolgroupResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.MyschoolgroupResp;

/**
 * Reply of Myschoolgroup: each record is one MyschoolgroupResp.
 */
public class MyschoolgroupResponseXmlHandler extends ResponseXmlHandler {

    public MyschoolgroupResponseXmlHandler() {
        super(MyschoolgroupResp.class);
    }
}
