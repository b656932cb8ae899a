/*
 * Each constant pairs a status number with its text. The static block copies every pair into map,
 * so map.get(status) returns the text, or null for any unlisted number such as 403.
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP statuses with the text shown for them; 0 means that nothing answered.
 */
public enum HttpStatus {
    V0(0, "网络连接失败，请确认网络是否连接！"),
    V404(404, "请求的地址不存在"),
    V500(500, "服务器内部错误"),
    V_999(-999, "网络异常");

    public static final Map<Integer, String> map = new HashMap<Integer, String>();

    static {
        for (HttpStatus s : values()) {
            map.put(s.value, s.text);
        }
    }

    private final int value;

    private final String text;

    HttpStatus(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
