/*
 * Android bound Service whose binder drives one Pomelo websocket client and reports back through a
 * single registered WebSocketCallback. connect builds a new client, attaches handshake, error,
 * close and kick handlers, binds every cached route, then connects; register caches a route and
 * binds it to any current client; sendMessage issues requests on a connected client. Client events
 * are forwarded to mCallback when it is set, and RemoteExceptions from it are logged and
 * swallowed. setCallback should precede connect, since events fired with no callback are dropped.
 * Destroying the service closes a connected client.
 */
package com.baidu.duersdk.longconnect.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zvidia.pomelo.exception.PomeloException;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnCloseHandler;
import com.zvidia.pomelo.websocket.OnDataHandler;
import com.zvidia.pomelo.websocket.OnErrorHandler;
import com.zvidia.pomelo.websocket.OnHandshakeSuccessHandler;
import com.zvidia.pomelo.websocket.OnKickHandler;
import com.zvidia.pomelo.websocket.PomeloClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketService extends Service {

    /**
     * One callback at a time; setCallback replaces it, and while it is null every event below is
     * dropped.
     */
    private WebSocketCallback mCallback;
    /**
     * Every registered route is kept here and bound again to each new client on connect.
     */
    private List<String> cacheRouteList = new ArrayList<String>();
    private static final String TAG = "WebSocketService";
    /**
     * Replaced by each connect call and kept after close, so other methods can still reach it.
     */
    PomeloClient client = null;


    /**
     * Returned from onBind; each binder method delegates to a private method of the service.
     */
    private final WebSocketHandler.Stub webSocketHandler = new WebSocketHandler.Stub() {

        /**
         * websocket连接
         * @param url
         * @throws RemoteException
         */
        @Override
        public void connect(String url) throws RemoteException {

            connectToWebSocket(url);

        }

        /**
         *  注册回调
         * @param callback
         * @throws RemoteException
         */
        @Override
        public void setCallback(WebSocketCallback callback) throws RemoteException {
            mCallback = callback;
        }

        /**
         *  发送消息
         * @param route
         * @param wsMessage
         * @throws RemoteException
         */
        @Override
        public void sendMessage(String route, WsMessage wsMessage) throws RemoteException {
            // Only the string inside the parcelable wrapper is passed on.
            WebSocketService.this.sendMessage(route, wsMessage.getMessage());
        }

        /**
         *  注册事件
         * @param route
         * @throws RemoteException
         */
        @Override
        public void register(String route) throws RemoteException {
            registerRoute(route);
        }

        /**
         *  关闭connection
         * @throws RemoteException
         */
        @Override
        public void close() throws RemoteException {
            closeWebSocket();
        }
    };

    /**
     * 发送消息
     *
     * @param route
     * @param message
     */
    private void sendMessage(String route, String message) {

        // An empty or null route throws an Error that no catch below handles, so it propagates out
        // of the call.
        if (TextUtils.isEmpty(route)) {
            throw new Error("sendMessage method , route is empty");
        }

        // Replies go to reciverDataHandler, the same handler used for pushed routes, so the
        // callback tells them apart only by route. Request exceptions go to the callback's onError.
        if (client != null && client.isConnected()) {
            try {
                client.request(route, message, reciverDataHandler);
            } catch (PomeloException e) {
                e.printStackTrace();
                onErrorHandler.onError(e);
            } catch (JSONException e) {
                e.printStackTrace();
                onErrorHandler.onError(e);
            }

        } else {
            // Nothing is queued while disconnected; the message is dropped and the callback hears
            // about it instead.
            if (mCallback != null) {
                try {
                    mCallback.onError("current client is  not connected");
                } catch (RemoteException e) {
                    Log.d("OnDataHandler", e.toString());
                }
            }
        }
    }

    /**
     * 连接websocket
     *
     * @param url
     */
    private void connectToWebSocket(String url) {
        try {
            // This Error is not caught by the catch (Exception) below, so it leaves the method
            // instead of reaching onError.
            if (TextUtils.isEmpty(url)) {
                throw new Error("connectToWebSocket method :::: url is empty!!!");
            }
            // A malformed url or a connect failure is caught below, printed and passed to the
            // callback's onError.
            client = new PomeloClient(new URI(url));

            // Handlers and cached routes are attached before connect so that events from the start
            // of the connection reach them.
            client.setOnHandshakeSuccessHandler(onHandshakeSuccessHandler);

            client.setOnErrorHandler(onErrorHandler); // 设置 错误回调监听

            client.setOnCloseHandler(onCloseHandler); // 设置 连接关闭监听事件

            client.setOnKickHandler(onKickHandler); // 设置 被动踢除通知

            registerRoutes(); //注册事件

            client.connect(); // 连接
        } catch (Exception e) {
            e.printStackTrace();
            onErrorHandler.onError(e);
        }

    }

    private void closeWebSocket() {
        // Only a connected client is closed. The reference is kept, so later registerRoute calls
        // bind to it as well as caching.
        if ((client != null) && client.isConnected()) {
            client.close();
        }
    }


    /***
     * 绑定事件
     * @param route
     */
    private void registerRoute(String route) {

        // Unlike sendMessage, an empty route here is ignored without an error.
        if (TextUtils.isEmpty(route)) {
            return;
        }

        // Registering before any connect only caches the route; the next connectToWebSocket binds
        // it through registerRoutes.
        if (client != null) {
            on(route);
        }
        // The contains check keeps each route in the cache once, so a later connect binds it a
        // single time.
        if (!cacheRouteList.contains(route)) {
            cacheRouteList.add(route);
        }
    }

    /**
     * 绑定事件
     */
    private void registerRoutes() {
        // The routes stay cached once bound, so the client of a later connect gets them too.
        if ((cacheRouteList != null) && (!cacheRouteList.isEmpty())) {
            Iterator<String> iterator = cacheRouteList.iterator();
            while (iterator.hasNext()) {
                String route = iterator.next();
                on(route);
            }
        }
    }

    /***
     * 绑定事件
     * @param route
     */
    private void on(String route) {

        // The null check lets registerRoutes and registerRoute be called before any client exists.
        if (client != null) {
            client.on(route, reciverDataHandler);
        }

    }


    @Override
    public IBinder onBind(Intent intent) {

        Log.d(TAG, "on Bind");

        return webSocketHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "websocket service on Create");
    }

    @Override
    public void onDestroy() {
        // Only a connected client is closed, as closeWebSocket checks.
        closeWebSocket();
        super.onDestroy();
        Log.d("", "websocket service on Stop");
    }

    // callback
    OnErrorHandler onErrorHandler = new OnErrorHandler() {

        @Override
        public void onError(Exception ex) {

            if (mCallback != null) {
                try {
                    // Only the cause's text is forwarded; an exception without a cause, or a null
                    // one, reaches the callback as "unknown error".
                    if ((ex != null) && (ex.getStackTrace() != null) && (ex.getCause() != null)) {
                        mCallback.onError(ex.getCause().toString());
                    } else {
                        mCallback.onError("unknown error");
                    }
                } catch (RemoteException e) {
                    Log.e("OnDataHandler", e.toString());
                }
            }
        }
    };


    OnHandshakeSuccessHandler onHandshakeSuccessHandler = new OnHandshakeSuccessHandler() {
        @Override
        public void onSuccess(final PomeloClient _client, JSONObject resp) {
            // A null handshake response is passed on as null data rather than as an empty string.
            if (mCallback != null) {
                try {
                    String data = null;
                    if (resp != null) {
                        data = resp.toString();
                    }
                    mCallback.onConnected(data);

                } catch (RemoteException e) {
                    Log.d("OnDataHandler", e.toString());
                }
            }
        }
    };

    // reciver request period message
    private OnDataHandler reciverDataHandler = new OnDataHandler() {

        @Override
        public void onData(PomeloMessage.Message message) {

            JSONObject responMessage = message.getBodyJson();

            // Logging happens before the callback check, so data is logged even with no callback
            // set.
            Log.d(TAG, "request  -route  = " + message.getRoute() + "--------------" + responMessage.toString());

            if (mCallback != null) {
                try {
                    // 返回数据
                    WsMessage msg = new WsMessage();
                    // The body is serialized back to a JSON string so it can cross the binder
                    // inside a WsMessage.
                    msg.setMessage(responMessage.toString());

                    mCallback.onMessage(message.getRoute(), msg);

                } catch (RemoteException e) {
                    Log.d("OnDataHandler", e.toString());
                }
            }

        }
    };


    private OnCloseHandler onCloseHandler = new OnCloseHandler() {
        @Override
        public void onClose(int code, String reason, boolean remote) {

            if (mCallback != null) {

                try {
                    // Code, reason and the remote flag are forwarded unchanged.
                    mCallback.onDisConnect(code, reason, remote);
                } catch (RemoteException e) {
                    Log.d("OnDataHandler", e.toString());
                }
            }
        }
    };

    private OnKickHandler onKickHandler = new OnKickHandler() {
        @Override
        public void onKick(String reason) {
            if (mCallback != null) {
                try {
                    // The kick reason is forwarded unchanged.
                    mCallback.onKick(reason);
                } catch (RemoteException e) {
                    Log.d("OnDataHandler", e.toString());
                }
            }
        }
    };


}
