/*
 * Reply record with the server settings: application identity, endpoint URLs, operator and
 * province, and a host and port pair. It is a Resp, so it inherits info and the LitePal base. Each
 * field has a plain getter and setter with no checks, so strings stay null and ints stay 0 until
 * the reply parsing sets them.
 */
package com.zentalix.zb.http.vo;

/**
 * 系统基本信息，保存在本地数据库。
 */
public class GetbaseinfoResp extends Resp {

    private String appid;//应用id
    private String applicationName;
    /**
     * Kept as a raw int; no meaning is given to its values here.
     */
    private int applicationStatus;
    private String applicationType;
    private String mobileUrl;//手机接口地址
    private String submitUrl;
    private String phoneNumberUrl;
    private String version;
    private String operators;//运营商
    private String province;//省份
    /**
     * bopIp and bopPort are stored separately and never joined or validated here; bopPort is 0
     * until set.
     */
    private String bopIp;
    private int bopPort;
    /**
     * The URL fields hold text as given; nothing here parses or checks them.
     */
    private String iceUrl;
    private String alertServerUrl;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public int getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(int applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }

    public String getPhoneNumberUrl() {
        return phoneNumberUrl;
    }

    public void setPhoneNumberUrl(String phoneNumberUrl) {
        this.phoneNumberUrl = phoneNumberUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getBopIp() {
        return bopIp;
    }

    public void setBopIp(String bopIp) {
        this.bopIp = bopIp;
    }

    public int getBopPort() {
        return bopPort;
    }

    public void setBopPort(int bopPort) {
        this.bopPort = bopPort;
    }

    public String getIceUrl() {
        return iceUrl;
    }

    public void setIceUrl(String iceUrl) {
        this.iceUrl = iceUrl;
    }

    public String getAlertServerUrl() {
        return alertServerUrl;
    }

    public void setAlertServerUrl(String alertServerUrl) {
        this.alertServerUrl = alertServerUrl;
    }
}
