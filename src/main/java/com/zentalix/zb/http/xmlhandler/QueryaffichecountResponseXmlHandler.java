/*
 * Parses a Queryaffichecount reply into QueryaffichecountResp objects, one per record, in document
 * order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.QueryaffichecountResp;

/**
 * Reply of Queryaffichecount: each record is one QueryaffichecountResp.
 */
public class QueryaffichecountResponseXmlHandler extends ResponseXmlHandler {

    public QueryaffichecountResponseXmlHandler() {
        super(QueryaffichecountResp.class);
    }
}
