/*
 * Reply record with a version string and a URL, both null until set. This class does no comparison
 * with the installed version.
 */
package com.zentalix.zb.http.vo;

/**
 * 客户端的最新版本。
 */
public class GetversionResp extends Resp {

    private String version;//版本号
    private String url;//下载地址

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
