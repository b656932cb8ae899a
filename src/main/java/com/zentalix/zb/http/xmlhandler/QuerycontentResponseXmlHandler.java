/*
 * Parses a Querycontent reply into QuerycontentResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.QuerycontentResp;

/**
 * Reply of Querycontent: each record is one QuerycontentResp.
 */
public class QuerycontentResponseXmlHandler extends ResponseXmlHandler {

    public QuerycontentResponseXmlHandler() {
        super(QuerycontentResp.class);
    }
}
