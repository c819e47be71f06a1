/*
 * Fallback IMInterface that reports messaging as disabled and unavailable, and always returns
 * NOT_LOGIN. Sending and listener registration do nothing.
 */
package com.baidu.duersdk.im;

import android.content.Context;

import com.baidu.duersdk.utils.AppLogger;

import org.json.JSONObject;

public class NullIMImpl implements IMInterface {

    public NullIMImpl(Context context) {
    }

    @Override
    public boolean isIMEnable() {
        return false;
    }

    @Override
    public void registIMSDK(Context baseContext, String baiduUid, String bduss, IMRegisterListener registLinster) {
        // Only logs a warning with an empty message. The register listener is never called.
        AppLogger.w("SDFASFD", "");
    }

    @Override
    public void sendMessage(Context context, JSONObject sendMessage, IMSendMessageListener sendListener) {

    }

    @Override
    public void registerReceiveListener(IMReceiverMessageListener receiverMsgListener) {

    }

    @Override
    public IMInterface.LoginState getImLoginStatus(Context context) {
        // Always NOT_LOGIN; this class never reports LOGINING or LOGINED.
        return LoginState.NOT_LOGIN;
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
