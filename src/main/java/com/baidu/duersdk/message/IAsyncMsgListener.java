/*
 * Callback for asynchronous message retrieval: a list of messages on success, or the single failed
 * message.
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import java.util.List;

public interface IAsyncMsgListener {
    public void messageReceiveSuccess(List<DuerMessage> duerMessages);

    public void messageReceiveFailure(DuerMessage message);
}
