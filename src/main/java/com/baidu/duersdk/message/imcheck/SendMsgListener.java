/*
 * Receives SendMessageTask events: startSendMsg for each dispatched message, and endSendMsg when
 * the task completes.
 */
package com.baidu.duersdk.message.imcheck;

public interface SendMsgListener {
    public void startSendMsg(SendMessageTask task, String url, String type, SendMsgObject sendObject);

    public void endSendMsg(SendMessageTask task, boolean receiverSuccess);

}
