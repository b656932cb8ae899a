/*
 * Parses a Findpwd reply into FindPwdResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.FindPwdResp;

/**
 * Reply of Findpwd: each record is one FindPwdResp.
 */
public class FindpwdResponseXmlHandler extends ResponseXmlHandler {

    public FindpwdResponseXmlHandler() {
        super(FindPwdResp.class);
    }
}
