/*
 * Request serialized by Req.getReqXml through reflection, with two levels of nesting. Each contact
 * becomes a LocalLinkInfo element inside mobiles, and each number becomes a LocalLinkInfoNumber
 * element inside localLinkInfoNumbers.
 */
package com.zentalix.zb.http.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 把手机通讯录备份到云端。
 */
public class Backup_abReq extends Req {

    private String source_type;//来源
    private String clientid;//手机串号
    /**
     * Starts as an empty list; with no setter, callers add contacts through getMobiles. An empty
     * list still yields an empty mobiles element.
     */
    private List<LocalLinkInfo> mobiles = new ArrayList<LocalLinkInfo>();//本机联系人

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public List<LocalLinkInfo> getMobiles() {
        return mobiles;
    }

    /**
     * 一个本机联系人。
     */
    public static class LocalLinkInfo {
        private String recordid;//联系人id
        private String name;
        private String company;
        private String job;
        /**
         * Same pattern as mobiles: numbers are added to the list the getter returns, which is
         * never null unless replaced by reflection.
         */
        private List<LocalLinkInfoNumber> localLinkInfoNumbers = new ArrayList<LocalLinkInfoNumber>();

        public void setRecordid(String recordid) {
            this.recordid = recordid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public List<LocalLinkInfoNumber> getLocalLinkInfoNumbers() {
            return localLinkInfoNumbers;
        }
    }

    /**
     * 联系人的一个号码或邮件地址。
     */
    public static class LocalLinkInfoNumber {
        private String note;//说明
        /**
         * Written as its decimal text; a type that is never set is sent as 0.
         */
        private int type;//0电话,1手机,3邮件
        private String value;

        public void setNote(String note) {
            this.note = note;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
