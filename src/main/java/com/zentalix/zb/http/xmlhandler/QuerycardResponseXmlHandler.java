/*
 * Parses a Querycard reply into QuerycardResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.QuerycardResp;

/**
 * Reply of Querycard: each record is one QuerycardResp.
 */
public class QuerycardResponseXmlHandler extends ResponseXmlHandler {

    public QuerycardResponseXmlHandler() {
        super(QuerycardResp.class);
    }
}
