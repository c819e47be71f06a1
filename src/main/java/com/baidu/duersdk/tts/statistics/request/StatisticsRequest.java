/*
 * Sends one statistics JSON string as the body of a non-GET request to the /log path, choosing the
 * host by the SDK's offline flag. The framework base class is told to use body-type requests and
 * to parse replies with StatisticsParser. createSendData builds the payload from the string given
 * to the constructor each time it is called.
 */
package com.baidu.duersdk.tts.statistics.request;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.tts.statistics.parser.StatisticsParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class StatisticsRequest extends NewAbstractRequester {
    private static final String STATICS_URL = "/log";
    private String jsonObject;

    private static final String HTTPS_HOST_ONLINE = "https://xiaodu.example/saiya";
    private static final String HTTTP_HOST_OFFLINE = "http://offline-host.example:8206/saiya";
    /**
     * Optional offline host; while it is empty, the fixed offline host below is used instead.
     */
    private static String HTTP_HOST_OFFLINE_CONFIG = "";

    public StatisticsRequest(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    protected AbstractParser createParser() {
        return new StatisticsParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData sendData = new RobotParentRequestData(getStaticsUrl());
        sendData.setGet(false);
        // On Android, getBytes() with no charset encodes as UTF-8.
        sendData.setBody(jsonObject.getBytes());
        return sendData;
    }

    /**
     * Online mode always uses the HTTPS host. Offline mode prefers HTTP_HOST_OFFLINE_CONFIG when
     * it is non-empty and otherwise falls back to the fixed offline host; for example, offline
     * with no configured host gives the fixed offline host followed by /log.
     */
    public static String getStaticsUrl(){
        if (! DuerSDKImpl.getSdkConfig().getIsOffline()) {
            return HTTPS_HOST_ONLINE + STATICS_URL;
        } else if (!TextUtils.isEmpty(HTTP_HOST_OFFLINE_CONFIG)) {
            return HTTP_HOST_OFFLINE_CONFIG + STATICS_URL;
        } else {
            return HTTTP_HOST_OFFLINE + STATICS_URL;
        }
    }



}
