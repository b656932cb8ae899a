/*
 * Parses a Devicelist reply into DevicelistResp objects, one per record, in document order.
 */
package com.zentalix.zb.http.xmlhandler;

import com.zentalix.zb.http.vo.DevicelistResp;

/**
 * Reply of Devicelist: each record is one DevicelistResp.
 */
public class DevicelistResponseXmlHandler extends ResponseXmlHandler {

    public DevicelistResponseXmlHandler() {
        super(DevicelistResp.class);
    }
}
