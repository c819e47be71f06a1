/*
 * Replacement (stand-in) for the Pomelo client library's handler interface; see PomeloClient.
 */
package com.zvidia.pomelo.websocket;

public interface OnKickHandler {

    void onKick(String reason);
}
