/*
 * Singleton that links app code to a WebSocketService reached through Android service binding and
 * AIDL. Call initisize first to store the context and create a main-looper WsDataHandler, then
 * bindService; once onServiceConnected stores the remote WebSocketHandler, connection, login,
 * sendMessage and logout forward to it, and each does nothing before that. Service events arrive
 * on the callback stub, are wrapped in Message objects tagged with a WsDataHandler type, and are
 * replayed on the main thread to the WsUIRespCallback set through setWsDataResponse.
 */
package com.baidu.duersdk.longconnect.websocket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.baidu.duersdk.longconnect.aidl.WebSocketCallback;
import com.baidu.duersdk.longconnect.aidl.WebSocketHandler;
import com.baidu.duersdk.longconnect.aidl.WebSocketService;
import com.baidu.duersdk.longconnect.aidl.WsMessage;
import com.baidu.duersdk.utils.AppLogger;

public class WebSocketManager {
    private final String TAG = getClass().getSimpleName();
    private static WebSocketManager webSocketManager;
    /**
     * True from onServiceConnected until onServiceDisconnected; bindService and unbindService do
     * not change it.
     */
    private boolean isbind = false;
    private Context mContext;
    /**
     * Created in initisize together with mContext; since binding needs mContext, it exists before
     * any service callback that passes the mWebSocketHandler check.
     */
    private WsDataHandler mWsDataHandler;
    /**
     * Remote proxy set in onServiceConnected; while it is null every forwarding method is a no-op.
     */
    private WebSocketHandler mWebSocketHandler;

    private WebSocketManager() {

    }

    /**
     * Must run before bindService and setWsDataResponse, which check the fields set here. Calling
     * it again makes a new data handler and drops the callback set earlier.
     */
    public void initisize(Context context) {
        mContext = context;
        mWsDataHandler = new WsDataHandler(Looper.getMainLooper());
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from each creating an instance.
     */
    public static WebSocketManager getInstance() {
        if (null == webSocketManager) {
            synchronized (WebSocketManager.class) {
                if (null == webSocketManager) {
                    webSocketManager = new WebSocketManager();
                }
            }
        }
        return webSocketManager;
    }

    /**
     * Ignored if initisize has not run, because the data handler does not exist yet.
     */
    public void setWsDataResponse(WsUIRespCallback callback) {
        if (null != mWsDataHandler) {
            mWsDataHandler.setWsDataResponse(callback);
        }
    }

    /**
     * Opens the socket at url, then subscribes to the ROUTE_MSGS route; if connect throws,
     * register is skipped and the error is logged.
     */
    public void connection(String url) {
        if (null != mWebSocketHandler) {
            try {
                mWebSocketHandler.connect(url);
                mWebSocketHandler.register(WsConstants.ROUTE_MSGS);
            } catch (RemoteException e) {
                AppLogger.e(TAG, "call web socket connect method failed", e);
            }
        }
    }

    public void disConnection() {
        if (null != mWebSocketHandler) {
            try {
                mWebSocketHandler.close();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the text in a WsMessage and sends it on the request route.
     */
    public void sendMessage(String msg) {
        if (null != mWebSocketHandler) {
            try {
                WsMessage wsMessage = new WsMessage();
                wsMessage.setMessage(msg);
                mWebSocketHandler.sendMessage(WsConstants.ROUTE_REQUEST, wsMessage);
            } catch (RemoteException e) {
                AppLogger.e(TAG, "call web socket connect method failed", e);
            }
        }
    }

    /**
     * Same as sendMessage, but on the login route.
     */
    public void login(String login_info) {
        if (null != mWebSocketHandler) {
            try {
                WsMessage wsMessage = new WsMessage();
                wsMessage.setMessage(login_info);
                mWebSocketHandler.sendMessage(WsConstants.ROUTE_LOGIN, wsMessage);
            } catch (RemoteException e) {
                AppLogger.e(TAG, "call web socket connect method failed", e);
            }
        }
    }

    /**
     * Sends an empty JSON object on the logout route, then closes the socket even when the send
     * failed.
     */
    public void logout() {
        if (null != mWebSocketHandler) {
            try {
                String msg = "{}";
                WsMessage wsMessage = new WsMessage();
                wsMessage.setMessage(msg);
                mWebSocketHandler.sendMessage(WsConstants.ROUTE_LOGOUT, wsMessage);

            } catch (RemoteException e) {
                AppLogger.e(TAG, "call web socket connect method failed", e);
            }
        }
        disConnection();
    }

    /**
     * Reports whether the service connection is live, not whether the socket is open.
     */
    public boolean isServiceBinding() {
        return isbind;
    }

    /**
     * Receives events from the service and hands each to the main-looper data handler instead of
     * calling the UI listener directly; while mWebSocketHandler is null, events are logged and
     * dropped.
     */
    private WebSocketCallback.Stub mWebSocketCallback = new WebSocketCallback.Stub() {
        @Override
        public void onMessage(String route, WsMessage message) throws RemoteException {
            AppLogger.w(TAG, "Receive message  " + message.getMessage());
            if (null != mWebSocketHandler) {
                Message msg = new Message();
                msg.obj = message.getMessage();
                msg.arg1 = WsDataHandler.TYPE_MSG;
                mWsDataHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(String msg) throws RemoteException {
            AppLogger.e(TAG, "onError" + msg);
            if (null != mWebSocketHandler) {
                Message message = new Message();
                message.obj = msg;
                message.arg1 = WsDataHandler.TYPE_ERROR;
                mWsDataHandler.sendMessage(message);
            }
        }

        @Override
        public void onKick(String msg) throws RemoteException {
            AppLogger.e(TAG, "onKick" + msg);
            if (null != mWebSocketHandler) {
                Message message = new Message();
                message.obj = msg;
                message.arg1 = WsDataHandler.TYPE_KICK;
                mWsDataHandler.sendMessage(message);
            }
        }


        @Override
        public void onConnected(String msg) throws RemoteException {
            AppLogger.w(TAG, "onConnected");
            if (null != mWebSocketHandler) {
                Message message = new Message();
                message.obj = msg;
                message.arg1 = WsDataHandler.TYPE_CONNECT;
                mWsDataHandler.sendMessage(message);
            }
        }

        @Override
        public void onDisConnect(int code, String reason, boolean remote) throws RemoteException {
            AppLogger.w(TAG, "disConnect");
            if (null != mWebSocketHandler) {
                Message message = new Message();
                message.obj = reason;
                message.arg1 = WsDataHandler.TYPE_DISCONNECT;
                mWsDataHandler.sendMessage(message);
            }
        }
    };


    /**
     * Setting the callback and registering ROUTE_MSGS here means incoming messages flow as soon as
     * connection() opens the socket.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLogger.w(TAG, "service connected");
            isbind = true;
            mWebSocketHandler = WebSocketHandler.Stub.asInterface(iBinder);
            if (null != mWebSocketHandler) {
                try {
                    mWebSocketHandler.setCallback(mWebSocketCallback);
                    mWebSocketHandler.register(WsConstants.ROUTE_MSGS);
                } catch (RemoteException e) {
                    AppLogger.e(TAG, "call web socket connect method failed", e);
                }
            }
        }

        // mWebSocketHandler keeps the old proxy, so forwarding methods still call it until a later
        // connection replaces it.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLogger.w(TAG, "service disconnected");
            isbind = false;
            disConnection();
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed; the proxy arrives later in
     * mServiceConnection, so mWebSocketHandler may still be null right after this returns.
     */
    public void bindService() {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, WebSocketService.class);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Android does not call onServiceDisconnected for an explicit unbind, so isbind and
     * mWebSocketHandler keep their values.
     */
    public void unbindService() {
        if (mContext != null)
            mContext.unbindService(mServiceConnection);
    }
}
