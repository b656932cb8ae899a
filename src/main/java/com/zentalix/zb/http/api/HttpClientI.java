/*
 * Contract for whatever performs a Request and writes its outcome into the given Response.
 */
package com.zentalix.zb.http.api;

public interface HttpClientI {

    /**
     * Sends the request and fills the response: its HTTP status and, on 200, the parsed reply.
     */
    void doAction(Request request, Response response);
}
