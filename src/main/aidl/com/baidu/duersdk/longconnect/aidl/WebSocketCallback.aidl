package com.baidu.duersdk.longconnect.aidl;

import com.baidu.duersdk.longconnect.aidl.WsMessage;

/**
 * Results of WebSocketHandler calls, sent from WebSocketService back to the binding side.
 */
interface WebSocketCallback {
    void onMessage(String route, in WsMessage message);

    void onError(String msg);

    void onKick(String msg);

    void onConnected(String msg);

    void onDisConnect(int code, String reason, boolean remote);
}
