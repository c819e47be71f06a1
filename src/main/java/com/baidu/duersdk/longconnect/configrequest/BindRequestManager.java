/*
 * Sends one device-binding HTTP request and reports whether the server answered with HTTP 200.
 * startBind builds the JSON body with createBindRequest, hands it to GetBindRequest, and routes
 * the response to a RequestLisener. That listener gets onSucess for 200, onFailure with the server
 * status and message otherwise, and onFailure(-1, null) when the request cannot be built or
 * started. The instance holds no per-request state, so separate binds don't share anything.
 */
package com.baidu.duersdk.longconnect.configrequest;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.longconnect.http.request.GetBindRequest;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindRequestManager {
    private static final String TAG = "BindRequestManager" ;
    private static final int RESPONSE_STATUS_OK = 0;

    private static BindRequestManager instance;
    static final Object mLock  = new Object();

    public static  BindRequestManager getInstance(){

        synchronized (mLock){
            if(instance == null){
                instance = new BindRequestManager();
            }
            return instance;
        }
    }

    /**
     * Callbacks arrive through GetBindRequest's response listener. If the RequestLisener throws
     * while handling a response, the exception is only printed and no second callback is made.
     */
    public void startBind( final RequestLisener requestCofigResult){
        try {
            String bindParam = createBindRequest();
            if(AppLogger.DEBUG) AppLogger.w(TAG,"startGetBind - pam :"+ bindParam);

            GetBindRequest bindRequest = new GetBindRequest(bindParam);
            bindRequest.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    try {
                        if(response.getStatus() == 200){
                            requestCofigResult.onSucess(response.getStatus());
                        } else {
                            AppLogger.w(TAG,"startBind - failure : status="+response.getStatus() + " msg="+response.getMsg());
                            requestCofigResult.onFailure(response.getStatus(),response.getMsg());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            requestCofigResult.onFailure(-1, null);
        }
    }



    /**
     * Builds {"data":[{"device_id","appid","relationship":"owner"}]}, where device_id is the MD5
     * of appId + "|" + CUID. RouteRequestManager sends the same hash as its id, so both requests
     * name the same device. Returns an empty string if a JSONException occurs.
     */
    private String createBindRequest() {
        String result = "";
        JSONObject bindJsonInfo = new JSONObject();
        JSONArray requestArray = new JSONArray();
        JSONObject dataObject = new JSONObject();
        String md5Temp = SdkVerifyManager.getInstance().getAppId() + "|"+ DuerSDKImpl.getSdkConfig().getCUID();
        try {
            dataObject.put("device_id",Md5Util.stringToMD5(md5Temp));
            dataObject.put("appid",SdkVerifyManager.getInstance().getAppId());
            dataObject.put("relationship","owner");
            requestArray.put(dataObject);
            bindJsonInfo.put("data",requestArray);
            result = bindJsonInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }



    public interface RequestLisener {
        public void onSucess(int status);
        public void onFailure(int serverStatus,String msg);
    }

}
