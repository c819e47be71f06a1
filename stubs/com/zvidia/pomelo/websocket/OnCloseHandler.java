/*
 * Replacement (stand-in) for the Pomelo client library's handler interface; see PomeloClient.
 */
package com.zvidia.pomelo.websocket;

public interface OnCloseHandler {

    /**
     * The socket closed; remote is true when the server closed it.
     */
    void onClose(int code, String reason, boolean remote);
}
