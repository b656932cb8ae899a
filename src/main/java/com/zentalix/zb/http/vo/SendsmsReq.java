/*
 * Carries the text and the chosen recipients of one SMS send; the class only takes values, nothing
 * here reads them.
 */
package com.zentalix.zb.http.vo;

import java.util.List;

/**
 * 给所选联系人发短信。
 */
public class SendsmsReq extends Req {

    private String content;
    /**
     * Recipients are contact objects as the contact-list reply delivers them, so one entry may
     * carry several numbers in its mobiles string.
     */
    private List<UserlinkInfoResp> mobiles;//收信人

    public void setContent(String content) {
        this.content = content;
    }

    public void setMobiles(List<UserlinkInfoResp> mobiles) {
        this.mobiles = mobiles;
    }
}
