/*
 * Builds a type-111 statistics record from a LogInfoT111 and posts it through StatisticsRequest.
 * The record is the shared base JSON from StatisticsUtil with a content object holding the
 * behavior tag and the synthesis time.
 */
package com.baidu.duersdk.tts.statistics;

import android.content.Context;

import com.baidu.duersdk.tts.statistics.request.StatisticsRequest;
import com.baidu.duersdk.utils.StatisticsUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONObject;

/**
 * TTS统计模块Util
 */

public class TtsStatisticsUtil {
    private static final String VOICE_BEHAVIOR = "tts_synthesize";

    public static void uploadLog111(Context context, final LogInfoT111 loginfo) {
        try {
            JSONObject jsonObjectAll = StatisticsUtil.getBaseJsonData();
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("behavior", VOICE_BEHAVIOR);
            // First-data time minus start time: start 1000 and first data 1350 give 350; with
            // first data still 0 and start 1000 it gives -1000, which is sent as is.
            long ttsCost = loginfo.getTtsFirstDataTime()- loginfo.getTtsStartTime();
            jsonContent.put("tts_synthesize_time", ttsCost);
            jsonObjectAll.put("content", jsonContent);
            jsonObjectAll.put("type", 111);
            StatisticsRequest request = new StatisticsRequest(jsonObjectAll.toString());
            // The listener is empty, so the upload's success or failure changes nothing here.
            request.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse baseResponse) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
