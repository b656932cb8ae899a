/*
 * Parses a Backup_ab reply; each record becomes a plain Resp, filled from Resp's own fields.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

/**
 * Reply of Backup_ab: each record is one Resp.
 */
public class Backup_abResponseXmlHandler extends ResponseXmlHandler {

    public Backup_abResponseXmlHandler() {
        super(Resp.class);
    }
}
