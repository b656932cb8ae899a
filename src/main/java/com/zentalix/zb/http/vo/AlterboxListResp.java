/*
 * A Resp subclass carrying one list of box items, which setBoxs replaces whole and which is null
 * until then.
 */
package com.zentalix.zb.http.vo;

import com.zentalix.zb.bean.box;

import java.util.List;

/**
 * 报警盒列表，由AlterboxListResponseXmlHandler填充。
 */
public class AlterboxListResp extends Resp {

    private List<box> boxs;

    public void setBoxs(List<box> boxs) {
        this.boxs = boxs;
    }
}
