/*
 * Sends statistics records to the log endpoint. Each upload method stamps the caller's JSON object
 * with the current network type and nests it under "content" in the base envelope from
 * StatisticsUtil. It then tags the envelope with a numeric type code and posts its text through a
 * StatisticsRequest. The three methods differ only in that code: 105, 106 or 112. The reply is
 * ignored, and any exception is printed and swallowed, so callers get no sign of failure.
 */
package com.baidu.duersdk.voice.statistics;

import android.content.Context;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.StatisticsUtil;
import com.baidu.duersdk.voice.statistics.http.request.StatisticsRequest;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONObject;

public class VoiceStatisticsUtil {

	public static void uploadLog105(final Context context, JSONObject jsonObject) {

		try {
			// Modifies the caller's object in place. The network state is read with the SDK's
			// stored context, not with the context argument.
			jsonObject.put("network_type", NetWorkUtil.netState(DuerSDKImpl.getInstance().getmContext()));

			JSONObject sendobj = StatisticsUtil.getBaseJsonData();
			sendobj.put("content", jsonObject);
			// Example: content {"speechId":"a"} is sent as the base fields plus
			// "content":{"speechId":"a","network_type":...} and "type":105.
			sendobj.put("type", 105);

			StatisticsRequest staticsRequest = new StatisticsRequest(sendobj.toString());
			staticsRequest.StartRequest(new IResponseListener() {

				@Override
				public void onRequestComplete(BaseResponse response) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void uploadLog106(final Context context, JSONObject jsonObject) {

		try {
			jsonObject.put("network_type", NetWorkUtil.netState(DuerSDKImpl.getInstance().getmContext()));

			JSONObject sendobj = StatisticsUtil.getBaseJsonData();
			sendobj.put("content", jsonObject);
			sendobj.put("type", 106);

			StatisticsRequest staticsRequest = new StatisticsRequest(sendobj.toString());
			staticsRequest.StartRequest(new IResponseListener() {

				@Override
				public void onRequestComplete(BaseResponse response) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static void uploadLog112(final Context context, JSONObject jsonObject) {

        try {
            jsonObject.put("network_type", NetWorkUtil.netState(DuerSDKImpl.getInstance().getmContext()));

            JSONObject sendobj = StatisticsUtil.getBaseJsonData();
            sendobj.put("content", jsonObject);

            sendobj.put("type", 112);

            StatisticsRequest staticsRequest = new StatisticsRequest(sendobj.toString());
            staticsRequest.StartRequest(new IResponseListener() {

                @Override
                public void onRequestComplete(BaseResponse response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
