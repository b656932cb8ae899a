/*
 * Reply record for one server address. ipaddress and port are stored separately and never joined
 * or checked here, and port is 0 until set.
 */
package com.zentalix.zb.http.vo;

/**
 * 一个流媒体服务器（缓存在CacheHelper中）。
 */
public class MediaServerlistResp extends Resp {

    private String ipaddress;
    private int port;

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
