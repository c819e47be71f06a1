package com.baidu.duersdk.longconnect.aidl;

import com.baidu.duersdk.longconnect.aidl.WebSocketCallback;
import com.baidu.duersdk.longconnect.aidl.WsMessage;

/**
 * Binder interface of WebSocketService: connects, registers routes and sends messages.
 */
interface WebSocketHandler {
    void connect(String url);

    void setCallback(WebSocketCallback callback);

    void sendMessage(String route, in WsMessage wsMessage);

    void register(String route);

    void close();
}
