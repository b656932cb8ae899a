/*
 * Parses a Validcode reply; each record becomes a plain Resp, filled from Resp's own fields.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

/**
 * Reply of Validcode: each record is one Resp.
 */
public class ValidcodeResponseXmlHandler extends ResponseXmlHandler {

    public ValidcodeResponseXmlHandler() {
        super(Resp.class);
    }
}
