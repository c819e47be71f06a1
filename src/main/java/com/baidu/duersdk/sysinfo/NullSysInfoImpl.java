/*
 * Fallback system-info service that reports itself unavailable. It still serves the CUID from the
 * SDK config and exchanges a login token for a credential over HTTP. setLoginToken passes a
 * non-empty token to getBduss, which builds a JSON request, sends it through BdussRequest, decodes
 * the reply, saves it through NullLoginImpl and reports to the listener.
 */
package com.baidu.duersdk.sysinfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.security.Base64;
import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.login.NullLoginImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.sysinfo.http.request.BdussRequest;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NullSysInfoImpl implements SysInfoInterface {
    private static final String TAG = "NullSysInfoImpl";
    private Context mContext = null;
    
    public NullSysInfoImpl(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

   
    @Override
    public String getCUID() {
        return DuerSDKImpl.getSdkConfig().getCUID();
    }


    @Override
    public void setLoginToken(String token,ISetLoginTokenListener loginTokenListener) {
        // An empty or null token returns at once, and the listener is never called.
        if (!TextUtils.isEmpty(token)){
            getBduss(token,loginTokenListener);
        }
    }
    
    private void getBduss(String token,final ISetLoginTokenListener loginTokenListener) {
        JSONObject requestData = new JSONObject();
        // The device id is the app id, "|" and the CUID, e.g. "123|abc", hashed with Md5Util
        // before sending. An empty stored app id gives "|abc".
        String deviceId =  SdkVerifyManager.getInstance().getAppId() +"|"+ DuerSDKImpl.getSdkConfig().getCUID();
        try {
            requestData.put("device_id", Md5Util.stringToMD5(deviceId));
            requestData.put("auth_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BdussRequest request = new BdussRequest(requestData.toString());
        request.StartRequest(new IResponseListener() {
            @Override
            public void onRequestComplete(BaseResponse baseResponse) {
                // On failure nothing is saved, and the listener gets ERROR_CODE_NETERROR with "".
                if(baseResponse.isSuccess()) {
                    // The response data is cast to String and Base64-decoded. The decoded text is
                    // both saved and passed to the listener with ERROR_CODE_SUCESS.
                    String encodedBduss = (String) baseResponse.getData();
                    byte[] decoded = Base64.decode(encodedBduss.getBytes());
                    AppLogger.w(TAG, "get bduss");
                    String bduss = new String(decoded);
                    NullLoginImpl.saveBduss(mContext, bduss);
                    loginTokenListener.onResult(ISetLoginTokenListener.ERROR_CODE_SUCESS,bduss);
                } else {
                    loginTokenListener.onResult(ISetLoginTokenListener.ERROR_CODE_NETERROR,"");
                }
            }
        });
        
        
        
    }
    

}
