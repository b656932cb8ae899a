/*
 * Parses a Smslist reply into SmsListResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.SmsListResp;

/**
 * Reply of Smslist: each record is one SmsListResp.
 */
public class SmslistResponseXmlHandler extends ResponseXmlHandler {

    public SmslistResponseXmlHandler() {
        super(SmsListResp.class);
    }
}
