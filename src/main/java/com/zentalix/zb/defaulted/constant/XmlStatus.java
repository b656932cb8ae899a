/*
 * Turns a reply's status number into text to show. Every constant goes into map when the class
 * loads, so XmlStatus.map.getText(403) returns V403's text and getText(123) returns V_999's.
 * toString returns the same text as the map.
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;

/**
 * The status attribute of a reply's response element, with the text shown for it.
 */
public enum XmlStatus {
    V200(200, "操作成功"),
    V401(401, "用户名或密码错误"),
    V403(403, "验证码错误"),
    V404(404, "账号已在其他设备上绑定"),
    V407(407, "手机号码未注册"),
    V409(409, "账号已在其他设备上绑定"),
    V417(417, "未获取到数据"),
    V418(418, "账号在另一台手机登录"),
    V500(500, "服务器内部错误"),
    V_999(-999, "未知错误");

    /**
     * Filled by the static block below, which runs only after all constants exist.
     */
    public static final Texts map = new Texts();

    static {
        for (XmlStatus s : values()) {
            map.put(s.value, s.text);
        }
    }

    private final int value;

    private final String text;

    XmlStatus(int value, String text) {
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

    /**
     * Status to text; getText falls back to V_999's text.
     */
    public static class Texts extends HashMap<Integer, String> {
        public String getText(int status) {
            String text = get(status);
            return text == null ? V_999.text : text;
        }
    }
}
