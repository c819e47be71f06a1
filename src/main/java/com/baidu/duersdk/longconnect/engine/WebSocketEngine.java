/*
 * Drives the long connection as a chain of steps posted through one Handler.
 * connectToServer(listener) posts BIND, a successful bind posts GETROUTE, a fetched route posts
 * CONNECT, and WebSocketManager's onConnected callback posts LOGIN, which sends the cached token
 * and CUID. initEngine registers messageCallBack, which is needed for any socket event to reach
 * this chain. Socket errors, disconnects and route failures schedule a delayed GETROUTE retry, and
 * the retry counters reset on each successful connect. mConnectedStateList and mSocketStopFlag
 * decide whether a retry or new connection may start, and progress and failures go to the
 * ConnectServerLinsener.
 */
package com.baidu.duersdk.longconnect.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.longconnect.LongConConstant;
import com.baidu.duersdk.longconnect.LongConnectConfig;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.longconnect.configrequest.BindRequestManager;
import com.baidu.duersdk.longconnect.configrequest.RouteRequestManager;
import com.baidu.duersdk.longconnect.configrequest.ServerInfo;
import com.baidu.duersdk.longconnect.websocket.WebSocketManager;
import com.baidu.duersdk.longconnect.websocket.WsUIRespCallback;
import com.baidu.duersdk.utils.AppLogger;

import java.util.ArrayList;

import org.json.JSONObject;

public class WebSocketEngine {
    final static String  TAG ="WebSocketEngine";
    static WebSocketEngine instance;
    static final Object mLock  = new Object();
    /**
     * Receives only pushed messages from onMessage; when null, incoming messages are dropped.
     */
    private LongConnectInterface.LonconnectLisener mLongConnectLisener;
    private int mCurrentSocketRetryTimes = 0;
    private int mCurrentRouteRetryTimes = 0;
    /**
     * Used as a connection counter: onConnected adds an entry and disConnect removes one. A
     * non-empty list means a socket is treated as open, which blocks both connectToServer() and
     * the retry methods.
     */
    private ArrayList<Boolean> mConnectedStateList = new ArrayList<Boolean>();
    /**
     * Set by disconnectToServer or setStopFlag(true) to stop retries after a deliberate close.
     * Cleared by the next onConnected or by setStopFlag(false).
     */
    private boolean mSocketStopFlag = false;

    public static WebSocketEngine getInstance(){
        synchronized (mLock){
            if(instance==null){
                instance = new WebSocketEngine();
            }
            return  instance;
        }
    }

    public WebSocketEngine() {
        initParams();
    }


    public void setLongConnectLisener(LongConnectInterface.LonconnectLisener listener){
       this.mLongConnectLisener = listener;
    }
    public void initEngine(Context context){
        WebSocketManager.getInstance().initisize(context);
        WebSocketManager.getInstance().bindService();
        WebSocketManager.getInstance().setWsDataResponse(messageCallBack);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the engine, so the
     * first getInstance call must happen on a thread with a Looper. Every step then runs on that
     * thread, one at a time.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case EngineStatus.STATUS_GETROUTE:
                    getRoute();
                    break;
                case EngineStatus.STATUS_CONNECT:
                    connectToServer();
                    break;
                case EngineStatus.STATUS_LOGIN:
                    login();
                    break;
                case EngineStatus.STATUS_BIND:
                    startBind();
                    break;
                // Posting STATUS_SENDMSG has no effect.
                case EngineStatus.STATUS_SENDMSG:
                    break;
            }
        }
    };


    private void initParams(){
        mCurrentSocketRetryTimes = 0;
        mCurrentRouteRetryTimes = 0;
    }

    WsUIRespCallback messageCallBack = new WsUIRespCallback(){

        @Override
        public void onConnected(String data) {
            AppLogger.w(TAG,"onConnected:"+data);
            // Login is posted rather than called directly, so it runs on the Handler's thread like
            // the other steps.
            handler.sendEmptyMessage(EngineStatus.STATUS_LOGIN);
            // Resets both retry counters, so a later failure starts again at the shortest delay.
            initParams();
            mConnectedStateList.add(true);
            mSocketStopFlag = false;
            if(connectServerResult!=null){
                connectServerResult.onSucess();
            }
        }

        @Override
        public void disConnect(String data) {
            AppLogger.w(TAG,"disConnect:"+data);
            // The guard keeps a disconnect with no recorded connect from throwing on the empty
            // list. Removing the entry first lets reConnectSocket see the socket as closed.
            if(mConnectedStateList.size()>0) {
                mConnectedStateList.remove(0);
            }
            reConnectSocket();
            if(connectServerResult!=null){
                connectServerResult.onSocketFailure(LongConConstant.EVENT_SOCKET_DISCONNECT,LongConConstant.EVENT_SOCKET_DISCONNECT_MSG);
            }
        }

        @Override
        public void onMessage(String data) {
            AppLogger.w(TAG,"messageCallBack:"+data);
            if(mLongConnectLisener!=null){
                mLongConnectLisener.onReceiveMessage(data);
            }
        }

        @Override
        public void onError(String data) {
            AppLogger.w(TAG,"messageCallBack:"+data);
            if(connectServerResult!=null){
                connectServerResult.onSocketFailure(LongConConstant.EVENT_SOCKET_ERROR,LongConConstant.EVENT_SOCKET_ERROR_MSG);
            }
            reConnectSocket();
        }

        @Override
        public void onKick(String data) {
            AppLogger.w(TAG,"messageCallBack:"+data);
            // A kick is only reported; unlike onError and disConnect, it schedules no retry.
            if(connectServerResult!=null){
                connectServerResult.onSocketFailure(LongConConstant.EVENT_SOCKET_KICK,LongConConstant.EVENT_SOCKET_KICK_MSG);
            }
        }
    };



    /**
     * Set by each connectToServer call, replacing the previous listener. Socket, bind and route
     * callbacks read it at the moment they fire.
     */
    ConnectServerLinsener connectServerResult;

    /**
     * 连接服务器
     *
     * @param connectServerResult
     */
    public void connectToServer(ConnectServerLinsener connectServerResult){
        this.connectServerResult = connectServerResult;
        // Starts the chain at bind; the route fetch and socket connect follow only after the bind
        // succeeds.
        handler.sendEmptyMessage(EngineStatus.STATUS_BIND);
    }

    private void startBind() {
        BindRequestManager.getInstance().startBind( new BindRequestManager.RequestLisener() {
            @Override
            public void onSucess(int status) {
                AppLogger.w(TAG,"get bind-onSucess: ");
                handler.sendEmptyMessage(EngineStatus.STATUS_GETROUTE);
            }

            @Override
            public void onFailure(int serverStatus, String msg) {
                // A bind failure ends the chain: it is reported, but no retry is scheduled.
                if(connectServerResult!=null){
                    connectServerResult.onBindFailure(serverStatus,msg);
                }
            }
        });
    }

    private void getRoute() {
        RouteRequestManager.getInstance().startGetConfig( new RouteRequestManager.RequestLisener() {
            @Override
            public void onSucess(ServerInfo serverInfo) {
                AppLogger.w(TAG,"getRoute-onSucess:"+(serverInfo==null?"null":serverInfo.toString()));
                handler.sendEmptyMessage(EngineStatus.STATUS_CONNECT); //连接
            }

            @Override
            public void onFailure(int serverStatus, String msg) {
                AppLogger.w(TAG,"getRoute-onFailure:"+"serverStatus="+serverStatus + " msg="+ msg);
                if(connectServerResult!=null){
                    connectServerResult.onGetRouteFailure(serverStatus,msg);
                }
                // The failure is reported before the retry is queued, so the listener may see
                // several onGetRouteFailure calls during one connect attempt.
                reConnectRoute();
            }
        });
    }

    private void login() {
        try {
            JSONObject loginJson = new JSONObject();
            loginJson.put("token",RouteRequestManager.getInstance().getToken());
            loginJson.put("cuid", DuerSDKImpl.getSdkConfig().getCUID());
            loginJson.put("id",DuerSDKImpl.getSdkConfig().getCUID());
            AppLogger.w(TAG, "login:" + loginJson.toString());
            WebSocketManager.getInstance().login(loginJson.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Skips connecting while a connection is recorded, so repeated CONNECT messages from retries
     * don't open a second socket.
     */
    private void connectToServer() {
        if(mConnectedStateList.size()>0) {
            AppLogger.w(TAG,"socket is connected");
            return;
        }
        String wsSerHost = RouteRequestManager.getInstance().getWsHost();
        AppLogger.w(TAG, "connectToServer" + wsSerHost);
        WebSocketManager.getInstance().connection(wsSerHost);
    }


    private void sendMessage(){

    }

    public void disconnectToServer(){
        mSocketStopFlag = true;
        WebSocketManager.getInstance().disConnection();
    }

    private void heartBeat(){

        handler.postDelayed(heartBeatRunnable, LongConnectConfig.HEARTBEAT_INTERVAL);  //开始发送定时心跳包
    }

    Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject heartBeatMsg = new JSONObject();
                heartBeatMsg.put("name","heartbeat");
                heartBeatMsg.put("reqid", getReqId());
                heartBeatMsg.put("token",RouteRequestManager.getInstance().getToken());
            } catch (Exception e){
                e.printStackTrace();
            }
            handler.postDelayed(this, LongConnectConfig.HEARTBEAT_INTERVAL);
        }
    };


    /**
     * Incremented before use, so the first id is 1.
     */
    long reqid = 0;
    private long getReqId(){
      return ++reqid;
  }



    public interface ConnectServerLinsener {
        int INIT_ERROR = 0;
         public void onSucess();
         public void onGetRouteFailure(int status, String msg);
         public void onSocketFailure(int status, String msg);
         public void onBindFailure(int status, String msg);

    }

    /**
     * Retries go back to GETROUTE, fetching a fresh route and token before reconnecting, and skip
     * the bind step. The counter is checked with >, so with SOCKET_RETRY_MAX_TIMES set to m,
     * retries 1 through m+1 are scheduled before giving up.
     */
    private void reConnectSocket() {
        if(mConnectedStateList.size()>0 || mSocketStopFlag ) return;
        if(mCurrentSocketRetryTimes>LongConnectConfig.SOCKET_RETRY_MAX_TIMES ) {
            AppLogger.w(TAG,"retry socket connect fail");
            return;
        }
        mCurrentSocketRetryTimes++;
        int retryDelayTime = caculateDelayTime(mCurrentSocketRetryTimes,LongConnectConfig.RETRY_DELAY_TIME);
        AppLogger.w(TAG,"connect socket retry times: " + mCurrentSocketRetryTimes + " delay time: "+retryDelayTime);
        handler.sendEmptyMessageDelayed(EngineStatus.STATUS_GETROUTE,retryDelayTime);
    }

    /**
     * Same gating as reConnectSocket, but with its own counter and ROUTE_RETRY_MAX_TIMES, so route
     * and socket failures use separate retry budgets.
     */
    private void reConnectRoute() {
        if(mConnectedStateList.size()>0 || mSocketStopFlag) return;
        if(mCurrentRouteRetryTimes>LongConnectConfig.ROUTE_RETRY_MAX_TIMES ){
            AppLogger.w(TAG,"retry socket connect fail");
            return;
        }
        mCurrentRouteRetryTimes++;
        int retryDelayTime = caculateDelayTime(mCurrentRouteRetryTimes,LongConnectConfig.RETRY_DELAY_TIME);
         AppLogger.w(TAG,"connect route retry times: " + mCurrentRouteRetryTimes +"delay time: "+retryDelayTime);
        handler.sendEmptyMessageDelayed(EngineStatus.STATUS_GETROUTE,retryDelayTime);
    }


    /**
     * The delay grows in steps of 30 retries through integer division. With base d, retries 1 to
     * 29 wait d, 30 to 59 wait 2d, and 60 waits 3d.
     */
    private int caculateDelayTime(int currentRetryTimes,int retryDelayTime){
        return (currentRetryTimes/30+1) * retryDelayTime ;
    }

    /**
     * Setting false re-enables retries without a new connect. Setting true blocks retries but
     * leaves an open socket alone.
     */
    public void setStopFlag(boolean flag){
        mSocketStopFlag = flag;
    }

    public boolean getStopFlag(){
        return mSocketStopFlag;
    }

}
