/*
 * Receives a filled Response once its request has finished.
 */
package com.zentalix.zb.http.api;

public interface MessageCallbackI {

    /**
     * Called on the worker thread once the response is filled.
     */
    void callback(Response response);
}
