package com.baidu.duersdk.longconnect;

import com.baidu.duersdk.CommonInterface;

/**
 * Describe Long connect Interface
 */
public interface LongConnectInterface extends CommonInterface {

    /**
     * Fully qualified class names held as strings; they must match the real classes if those are
     * moved or renamed.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.longconnect.LongConnectImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.longconnect.NullLongConnectImpl";

    /**
     * set message receive listen callback
     *
     * @param lisener message listen
     */
    void setReceiveLisener(LonconnectLisener lisener);

    /**
     * start long connect, try to connect websocket
     */
    void startConnect();

    /**
     * Disconnect long connect
     */
    void stopConnect();


    /**
     * The callback interface used to receive messages and connection events from the
     * websocket. Pass an instance of this interface in the
     * {@link #setReceiveLisener(LonconnectLisener) setReceiveLisener()} method.
     */
    interface LonconnectLisener {
        /**
         * This callback is list for receive message from websocket give to developer
         *
         * @param msg
         */
        void onReceiveMessage(String msg);

        /**
         * eventCode is one of the LongConConstant codes; on socket failure the engine chooses
         * which one, and its message arrives with it.
         */
        void onEvent(int eventCode, String eventMsg);

    }
}
