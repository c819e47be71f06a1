package com.baidu.duersdk.longconnect.websocket;

/**
 * Listener for socket events, called on the main thread by WsDataHandler with each event's text.
 */
public interface WsUIRespCallback {
    void onMessage(String msg);

    void onError(String msg);

    void onKick(String msg);

    void disConnect(String msg);

    void onConnected(String msg);

}
