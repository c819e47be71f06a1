/*
 * Fetches the long-connection server's address and login token over HTTP and caches them for the
 * rest of the SDK. startGetConfig posts the device identity to GetRouteRequest. On a 200 response
 * carrying a GetRouteResponse it swaps the cached ServerInfo and tells the caller; otherwise it
 * reports the status and message. getToken, getServerIp, getServerPort and getWsHost read that
 * cache under the same static mLock as the swap, so a reader sees either the old or the new
 * ServerInfo as a whole. The engine reads the host and token only after onSucess.
 */
package com.baidu.duersdk.longconnect.configrequest;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.longconnect.http.request.GetRouteRequest;
import com.baidu.duersdk.longconnect.http.response.GetRouteResponse;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONObject;

public class RouteRequestManager {
    private static final String TAG = "RouteRequestManager";
    static RouteRequestManager instance;
    /**
     * Static and shared by getInstance, every getter and the ServerInfo swap. Because synchronized
     * is reentrant, a listener called inside the swap may call the getters on the same thread.
     */
    static final Object mLock = new Object();
    /**
     * Replaced, not mutated, by a successful startGetConfig. Until then it holds a default
     * ServerInfo made by the constructor, so the getters return that object's values rather than
     * the "" or 0 fallbacks.
     */
    ServerInfo curServerInfo = null;

    public static RouteRequestManager getInstance() {
        synchronized (mLock) {
            if (instance == null) {
                instance = new RouteRequestManager();
            }
            return instance;
        }
    }

   /**
    * Public, so instances beyond the singleton can exist; each gets its own cache, but they all
    * lock on the same static mLock.
    */
   public  RouteRequestManager(){
       if(curServerInfo ==null){
           curServerInfo = new ServerInfo();
       }

    }
    public String getToken(){
        synchronized (mLock){
            if(curServerInfo!=null){
                return curServerInfo.getToken();
            } else {
                return  "";
            }
        }
    }
    public String getServerIp(){
        synchronized (mLock){
            if(curServerInfo!=null){
                return curServerInfo.getServerIp();
            } else {
                return  "";
            }
        }
    }
    public int getServerPort(){
        synchronized (mLock){
            if(curServerInfo!=null){
                return curServerInfo.getServerPort();
            } else {
                return  0;
            }
        }
    }
    public String getWsHost(){
        synchronized (mLock){
            if(curServerInfo!=null){
                // wss:// keeps the token and messages encrypted; only a local server set as a plain
                // http:// base through duersdk.http.base (README) is reached with ws://.
                String base = System.getProperty(Volley.BASE_URL_PROPERTY);
                String scheme = (base != null && base.startsWith("http://")) ? "ws://" : "wss://";
                return scheme+curServerInfo.getServerIp()+":"+ curServerInfo.getServerPort();
            } else {
                return  "";
            }
        }
    }


    /**
     * 请求获取长连接接信息
     */
    public void startGetConfig(final RequestLisener requestCofigResult) {
        try {
            JSONObject configJsonObj = new JSONObject();
            // The id is the MD5 of appId + "|" + CUID, matching the device_id sent by
            // BindRequestManager.
            String md5Temp = SdkVerifyManager.getInstance().getAppId() + "|"+ DuerSDKImpl.getSdkConfig().getCUID();
            configJsonObj.put("id",Md5Util.stringToMD5(md5Temp));
            configJsonObj.put("id_type","cuid");
            configJsonObj.put("appid",SdkVerifyManager.getInstance().getAppId());
            configJsonObj.put("client_type","app");
            if(AppLogger.DEBUG) AppLogger.w(TAG, "startGetConfig - pam :" + configJsonObj.toString());

            GetRouteRequest configRequest = new GetRouteRequest(configJsonObj.toString());
            configRequest.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    try {
                        if (response.getStatus() == 200
                                &&  response.getData() != null
                                && response.getData() instanceof GetRouteResponse) {

                            GetRouteResponse configResponse = (GetRouteResponse)response.getData();
                            // The listener runs while mLock is held, so other threads calling the
                            // getters wait until onSucess returns.
                            synchronized (mLock){
                                ServerInfo serverInfo = configResponse.getServerInfo();
                                curServerInfo = serverInfo;
                                AppLogger.w(TAG, "startGetConfig - sucess : token="+serverInfo.getToken() +" ip="+serverInfo.getServerIp()+" port="+ serverInfo.getServerPort() );
                                requestCofigResult.onSucess(serverInfo);
                            }

                        } else {
                            AppLogger.w(TAG, "startGetConfig - failure : status="+response.getStatus() + " msg="+response.getMsg());
                            requestCofigResult.onFailure(response.getStatus(),response.getMsg());
                        }
                    } catch (Exception e) {
                        // Also catches exceptions thrown by the listener's onSucess, so such a
                        // listener then receives onFailure(-1, null) as well.
                        e.printStackTrace();
                        requestCofigResult.onFailure(-1, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            requestCofigResult.onFailure(-1, null);
        }
    }


    public interface RequestLisener {
        public void onSucess(ServerInfo serverInfo);
        public void onFailure(int serverStatus,String msg);
    }


}
