/*
 * Wraps the singleton WebSocketEngine behind LongConnectInterface and reports connection outcomes
 * as LongConConstant codes. The engine is initialized, and connections started, only in the
 * process whose name matches the package name. setReceiveLisener stores the listener and hands it
 * to the engine as well. startConnect checks login, clears the engine's stop flag, then asks the
 * engine to connect, turning each engine callback into one onEvent call. stopConnect only asks the
 * engine to disconnect. Events are dropped silently while no listener is set.
 */
package com.baidu.duersdk.longconnect;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.longconnect.engine.WebSocketEngine;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.AppUtil;
import com.baidu.duersdk.utils.DebugUtil;

/**
 * Describe Long connect Impl
 */
public class LongConnectImpl implements LongConnectInterface {
    final static String TAG = "LongConnectImpl";

    private Context mContext;
    private LonconnectLisener mLisener; //接受消息数据的回调

    /**
     * In any other process the engine is never initialized, and startConnect returns early there
     * too, so no connection is attempted.
     */
    public LongConnectImpl(Context context) {
        AppLogger.w(TAG, "LongConnectImpl init-start");
        mContext = context;
        if (isProcessCorrect(context)) {
            WebSocketEngine.getInstance().initEngine(context);
        }
        AppLogger.w(TAG, "LongConnectImpl init-end");
    }


    @Override
    public void setReceiveLisener(LonconnectLisener lisener) {
        mLisener = lisener;
        // The same listener is kept here for sendEvent and also given to the engine.
        WebSocketEngine.getInstance().setLongConnectLisener(mLisener);
    }

    @Override
    public void startConnect() {
        AppLogger.w(TAG, "startConnect----");
        if (!isProcessCorrect(mContext)) {
            return;
        }
        // Both checks must pass; if login is unavailable or the user is logged out, no connect
        // request is made and only EVENT_NOT_LOGIN is sent.
        if (DuerSDKImpl.getLogin().isAvailable() && DuerSDKImpl.getLogin().isLogin()){
            AppLogger.w(TAG, "is login - start connect");
            WebSocketEngine.getInstance().setStopFlag(false);
            WebSocketEngine.getInstance().connectToServer(new WebSocketEngine.ConnectServerLinsener() {
                @Override
                public void onSucess() {
                    AppLogger.w(TAG, "startConnect-onSucess");
                    sendEvent(LongConConstant.EVENT_CONNECT_SUCESS, LongConConstant.EVENT_CONNECT_SUCESS_MSG);
                }

                @Override
                public void onGetRouteFailure(int serverStatus, String msg) {
                    AppLogger.w(TAG, "startConnect-onGetRouteFailure：serverStatus:" + serverStatus + " msg:" + msg);
                    // The engine's message is kept when present; a null or empty msg falls back to
                    // the default, so "" arrives as "get route failure".
                    sendEvent(LongConConstant.EVENT_GETROUT_FAILUR, TextUtils.isEmpty(msg) ? LongConConstant.EVENT_GETROUT_FAILUR_MSG : msg);
                }

                @Override
                public void onSocketFailure(int errorCode, String errorMsg) {
                    AppLogger.w(TAG, "startConnect-onSocketFailure：errorCode:" + errorCode);
                    // The engine's code and message are forwarded unchanged; the engine takes
                    // them from LongConConstant.
                    sendEvent(errorCode, errorMsg);
                }

                @Override
                public void onBindFailure(int serverStatus, String msg) {
                    AppLogger.w(TAG, "startConnect-onbindFailure：errorCode:" + serverStatus);
                    // The server status and message are discarded here, so listeners always get
                    // the fixed "not bind" text with code 3.
                    sendEvent(LongConConstant.EVENT_BIND_FAILURE, LongConConstant.EVENT_BIND_FAILURE_MSG);
                }
            });
        } else {
            AppLogger.w(TAG, "startConnect: loginAvailable=" + DuerSDKImpl.getLogin().isAvailable() +
                    " isLogin=" + DuerSDKImpl.getLogin().isLogin());
            sendEvent(LongConConstant.EVENT_NOT_LOGIN, LongConConstant.EVENT_NOT_LOGIN_MSG);
        }
    }

    /**
     * Central null check, so every callback path above can call this before a listener is set.
     */
    private void sendEvent(int eventCode, String eventMsg) {
        if (mLisener != null) {
            mLisener.onEvent(eventCode, eventMsg);
        }
    }

    @Override
    public void stopConnect() {
        WebSocketEngine.getInstance().disconnectToServer();
    }


    @Override
    public void destory() {

    }

    /**
     * Long connect is available ?
     *
     * @return <strong>true</strong> available,
     * <strong>false</strong> no available
     */
    @Override
    public boolean isAvailable() {
        // Always reports available, whatever the login or process state.
        return true;
    }

    /**
     * 判断是否运行在主进程（进程名与包名一致）中
     *
     * @param context
     * @return <strong>true</strong> : 是在当前进程中,
     *         <strong>false</strong> : 非当前进程
     */
    private boolean isProcessCorrect(Context context) {
        // Returns false only when both names are known and differ, for example process
        // "com.app:push" against package "com.app"; if either name comes back empty, the check
        // passes.
        String currentProName = DebugUtil.getCurProcessName(context);
        String packgeName = AppUtil.getPackageName(context);
        if (!TextUtils.isEmpty(currentProName)
                && !TextUtils.isEmpty(packgeName)
                && !currentProName.equals(packgeName)) {
            AppLogger.w(TAG, "process:" + currentProName + " package:" + packgeName);
            return false;
        } else {
            return true;
        }
    }
}
