/*
 * Defines the HTTPS host and the request paths and full URLs used for network calls.
 */
package com.baidu.duersdk.constant;

public class RobotNetConfig {

	public static final String HTTPS_HOST = "https://assistant.example";

	public static final String QUERY_PATH_V1 = "/saiya/ws";
	public static final String QUERY_PATH_V2 = "/saiya/ws2";
	public static final String URL_APP_CONFIG = "/app_conf";

	public static final String GET_HISTORY_TIME = "/saiya/history/beforeTime";
	public static final String GET_ASYNC_HISTORY = "/saiya/history/get";

	// 上传图片的路径
	public static final String UPLOAD_IMG_ROMOTE_SERVER = "/qixi";

	/**
	 * A full URL ending in '?', unlike the relative paths above.
	 */
	public static final String URL_AUTO_LINK = "https://shop.example/saiya/automan/autoorder?";

	/**
	 * Same path as QUERY_PATH_V2, so both constants name one endpoint.
	 */
	public static final String URL_SDKVERIFY = "/saiya/ws2";



}
