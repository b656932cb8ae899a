/*
 * Parses a Schoolauthority reply into SchoolauthorityResp objects, one per record, in document
 * order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.SchoolauthorityResp;

/**
 * Reply of Schoolauthority: each record is one SchoolauthorityResp.
 */
public class SchoolauthorityResponseXmlHandler extends ResponseXmlHandler {

    public SchoolauthorityResponseXmlHandler() {
        super(SchoolauthorityResp.class);
    }
}
