/*
 * Holds a single constant that names the HTTP endpoint for client actions.
 */
package com.zentalix.rock.safepus.constant;

public interface HttpDatas {
	String HTTP_URL = "http://203.0.113.10:8080/mobileclient/doAction";
}
