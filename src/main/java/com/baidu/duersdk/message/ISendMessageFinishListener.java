/*
 * Reports the outcome of sending one message: the status value, the message itself and an error
 * JSON object.
 */
package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

import org.json.JSONObject;

/**
 * 消息发送完成回调，失败时errorJson为服务端回复或网络错误
 */
public interface ISendMessageFinishListener {

    enum MSG_SENDSTATUS {
        MSG_SENDSUCESS, MSG_SENDFAILURE
    }

    public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage duerMessage, JSONObject errorJson);
}
