/*
 * Parses a Showschoolinfo reply into ShowschoolinfoResp objects, one per record, in document
 * order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.ShowschoolinfoResp;

/**
 * Reply of Showschoolinfo: each record is one ShowschoolinfoResp.
 */
public class ShowschoolinfoResponseXmlHandler extends ResponseXmlHandler {

    public ShowschoolinfoResponseXmlHandler() {
        super(ShowschoolinfoResp.class);
    }
}
