/*
 * Parses a Validcodebindimei reply; each record becomes a plain Resp, filled from Resp's own
 * fields.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

/**
 * Reply of Validcodebindimei: each record is one Resp.
 */
public class ValidcodebindimeiResponseXmlHandler extends ResponseXmlHandler {

    public ValidcodebindimeiResponseXmlHandler() {
        super(Resp.class);
    }
}
