/*
 * Parses a MediaserverList reply into MediaServerlistResp objects, one per record, in document
 * order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.MediaServerlistResp;

/**
 * Reply of MediaserverList: each record is one MediaServerlistResp.
 */
public class MediaserverListResponseXmlHandler extends ResponseXmlHandler {

    public MediaserverListResponseXmlHandler() {
        super(MediaServerlistResp.class);
    }
}
