/*
 * Replacement (stand-in) for the Pomelo client library's handler interface; see PomeloClient.
 */
package com.zvidia.pomelo.websocket;

import org.json.JSONObject;

public interface OnHandshakeSuccessHandler {

    /**
     * The server answered the handshake; resp is the body of its answer, null when it has none.
     */
    void onSuccess(PomeloClient client, JSONObject resp);
}
