/*
 * Builds a new JSON object of device, SDK, app and location fields, read fresh on each call from
 * SdkVerifyManager, DuerSDKImpl's config and its location. The object serves as a shared
 * statistics payload.
 */
package com.baidu.duersdk.utils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtil {

    public static JSONObject getBaseJsonData() {

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("channel", "");
            jsonReq.put("from", "android_sdk");
            jsonReq.put("appid", SdkVerifyManager.getInstance().getAppId());
            jsonReq.put("operation_system", "android");
            jsonReq.put("operation_system_version", android.os.Build.VERSION.RELEASE);
            jsonReq.put("device_brand", android.os.Build.BRAND);
            jsonReq.put("device_model", android.os.Build.MODEL);
            jsonReq.put("channel_ctag", DuerSDKImpl.getSdkConfig().getChannelCtag());
            jsonReq.put("channel_from", DuerSDKImpl.getSdkConfig().getChannelFrom());
            jsonReq.put("location_system", DuerSDKImpl.getLocation().getLocationInfo().coorType);
            jsonReq.put("cuid", DuerSDKImpl.getSdkConfig().getCUID());
            // cuid and stdcuid both take getCUID(). Following org.json's put, a null value from
            // any getter removes that key instead of storing null.
            jsonReq.put("stdcuid", DuerSDKImpl.getSdkConfig().getCUID());

            jsonReq.put("lo", DuerSDKImpl.getLocation().getLocationInfo().longitude);
            jsonReq.put("la", DuerSDKImpl.getLocation().getLocationInfo().latitude);
            jsonReq.put("city", "");
            jsonReq.put("version", DuerSDKImpl.getSdkConfig().getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (null == jsonReq) {
                jsonReq = new JSONObject();
            }
        }
        return jsonReq;
    }
}
