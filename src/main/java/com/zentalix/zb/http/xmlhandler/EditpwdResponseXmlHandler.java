/*
 * Parses an Editpwd reply; each record becomes a plain Resp, filled from Resp's own fields.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

/**
 * Reply of Editpwd: each record is one Resp.
 */
public class EditpwdResponseXmlHandler extends ResponseXmlHandler {

    public EditpwdResponseXmlHandler() {
        super(Resp.class);
    }
}
