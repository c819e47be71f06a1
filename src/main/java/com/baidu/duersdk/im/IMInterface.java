/*
 * Declares the instant-messaging contract. A caller registers with a uid and bduss, sends JSON
 * messages and gets each result as a SendIMReq, and receives incoming messages as JSON through a
 * registered listener. It can also query the login state and whether messaging is enabled.
 */
package com.baidu.duersdk.im;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;
import com.baidu.duersdk.im.data.SendIMReq;

import org.json.JSONObject;

public interface IMInterface extends CommonInterface {
    String CLASSIMPLNAME = "com.baidu.duersdk.im.IMImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.im.NullIMImpl";

    /**
     * 消息发送结果监听器
     */
    interface IMSendMessageListener {
        /**
         * Gets the SendIMReq that carries the send status, message ids, ctime and the request
         * JSON.
         */
        public void onSendMessageResult(SendIMReq sendIMReq);
    }

    /**
     * im 登录状态枚举器
     */
    enum LoginState {
        NOT_LOGIN, //未登录
        LOGINING,  //正在登录
        LOGINED    //已经登录
    }

    /**
     * IM消息注册监听器
     */
    interface IMRegisterListener {
        void setRegisterListener(int i);
    }

    interface IMReceiverMessageListener {
        void onReciverMsg(JSONObject message);
    }

    void registIMSDK(Context baseContext, String baiduUid, String bduss, IMRegisterListener registLinster);

    void sendMessage(Context context, JSONObject sendMessage, IMSendMessageListener sendListener);

    void registerReceiveListener(IMReceiverMessageListener receiverMsgListener);

    /**
     * Returns one of the three LoginState values.
     */
    LoginState getImLoginStatus(Context context);

    boolean isIMEnable();

}
