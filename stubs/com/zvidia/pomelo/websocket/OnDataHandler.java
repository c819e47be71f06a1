/*
 * Replacement (stand-in) for the Pomelo client library's handler interface; see PomeloClient.
 */
package com.zvidia.pomelo.websocket;

import com.zvidia.pomelo.protocol.PomeloMessage;

public interface OnDataHandler {

    /**
     * A push on a route given to PomeloClient.on, or the reply to a PomeloClient.request.
     */
    void onData(PomeloMessage.Message message);
}
