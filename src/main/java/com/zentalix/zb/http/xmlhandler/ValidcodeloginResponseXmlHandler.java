/*
 * Parses a Validcodelogin reply into ValidcodeloginResp objects, one per record, in document
 * order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.ValidcodeloginResp;

/**
 * Reply of Validcodelogin: each record is one ValidcodeloginResp.
 */
public class ValidcodeloginResponseXmlHandler extends ResponseXmlHandler {

    public ValidcodeloginResponseXmlHandler() {
        super(ValidcodeloginResp.class);
    }
}
