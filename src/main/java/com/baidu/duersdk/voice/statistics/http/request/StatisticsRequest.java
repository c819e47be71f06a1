/*
 * POST request that sends a prepared JSON string as the raw body to the statistics log path.
 * createSendData builds the request data from getStaticsUrl and the string's bytes. The BODY
 * request type makes NewAbstractRequester build a body request from that data.
 */
package com.baidu.duersdk.voice.statistics.http.request;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.voice.statistics.http.parser.StatisticsParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class StatisticsRequest extends NewAbstractRequester {
	private static final String HTTPS_HOST_ONLINE = "https://xiaodu.baidu.com/saiya";
	private static final String HTTTP_HOST_OFFLINE = "http://offline-host.example:8206/saiya";
	private static String HTTP_HOST_OFFLINE_CONFIG = "";
	private static final String STATICS_URL = "/log";
	private String jsonObject;

	/**
	 * The argument is already serialised JSON text. createSendData turns it into bytes with
	 * getBytes, which uses the platform default charset.
	 */
	public StatisticsRequest(String jsonObject) {
		this.jsonObject = jsonObject;
	}

	@Override
	protected AbstractParser createParser() {
		return new StatisticsParser();
	}

	@Override
	protected RobotParentRequestData createSendData() {
		RobotParentRequestData data = new RobotParentRequestData(getStaticsUrl());
		data.setGet(false);
		data.setBody(jsonObject.getBytes());
		return data;
	}

	@Override
	protected RequestType setRequestType() {
		return RequestType.BODY;
	}

	/**
	 * Offline mode uses the configured offline host when it is non-empty and the built-in offline
	 * host otherwise. Online mode uses the HTTPS host. Each choice gets "/log" appended, so
	 * offline mode with an empty config gives the built-in offline host followed by "/log".
	 */
	public static String getStaticsUrl() {
		if (DuerSDKImpl.getSdkConfig().getIsOffline()) {
			if (!TextUtils.isEmpty(HTTP_HOST_OFFLINE_CONFIG)) {
				return HTTP_HOST_OFFLINE_CONFIG + STATICS_URL;
			} else {
				return HTTTP_HOST_OFFLINE + STATICS_URL;
			}
		} else {
			return HTTPS_HOST_ONLINE + STATICS_URL;
		}
	}

}
