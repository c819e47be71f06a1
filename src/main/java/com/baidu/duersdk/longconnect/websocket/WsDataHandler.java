/*
 * Main-looper Handler that turns tagged Message objects into calls on one WsUIRespCallback,
 * picking the method by matching arg1 against the five TYPE constants.
 */
package com.baidu.duersdk.longconnect.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WsDataHandler extends Handler {
    public static final int TYPE_MSG = 1;
    public static final int TYPE_DISCONNECT = 2;
    public static final int TYPE_CONNECT = 3;
    public static final int TYPE_ERROR = 4;
    public static final int TYPE_KICK = 5;

    /**
     * Set by setWsDataResponse; while null, each message is dropped after the default dispatch.
     */
    WsUIRespCallback mResponse;

    public WsDataHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The default dispatch runs first, so a Runnable or handleMessage still fires before the
        // listener is called.
        super.dispatchMessage(msg);
        if (null == mResponse) {
            return;
        }
        // Every sender stores a String or null in obj; an arg1 outside 1 to 5 matches no case and
        // is ignored.
        String data = (String) msg.obj;
        switch (msg.arg1) {
            case TYPE_MSG:
                mResponse.onMessage(data);
                break;
            case TYPE_DISCONNECT:
                mResponse.disConnect(data);
                break;
            case TYPE_CONNECT:
                mResponse.onConnected(data);
                break;
            case TYPE_ERROR:
                mResponse.onError(data);
                break;
            case TYPE_KICK:
                mResponse.onKick(data);
                break;
        }
    }

    public void setWsDataResponse(WsUIRespCallback wsDataResponse) {
        this.mResponse = wsDataResponse;
    }
}
