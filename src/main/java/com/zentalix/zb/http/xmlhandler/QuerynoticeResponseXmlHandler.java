/*
 * Parses a Querynotice reply into QuerynoticeResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.QuerynoticeResp;

/**
 * Reply of Querynotice: each record is one QuerynoticeResp.
 */
public class QuerynoticeResponseXmlHandler extends ResponseXmlHandler {

    public QuerynoticeResponseXmlHandler() {
        super(QuerynoticeResp.class);
    }
}
