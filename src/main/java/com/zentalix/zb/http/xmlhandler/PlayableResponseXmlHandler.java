/*
 * Parses a Playable reply; each record becomes a plain Resp, filled from Resp's own fields.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.Resp;

/**
 * Reply of Playable: each record is one Resp.
 */
public class PlayableResponseXmlHandler extends ResponseXmlHandler {

    public PlayableResponseXmlHandler() {
        super(Resp.class);
    }
}
