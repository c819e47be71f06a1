/*
 * Process-wide holder of the Volley request queue and of the header rules for SDK requests. The
 * single instance is created lazily with a double-checked lock on DuerSDKImpl.class. The queue is
 * also created lazily, from the SDK context, the first time it is asked for. Cancellation goes by
 * tag. The three header helpers share addHeader, which adds the cookie, user agent, app id and app
 * key; the string and JSON helpers also set a JSON content type.
 */
package com.baidu.robot.framework.network.http;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.robot.thirdparty.volleyBd.RequestQueue;
import com.baidu.robot.thirdparty.volleyBd.VolleyError;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import java.util.Map;

public class HttpManager {

	private RequestQueue requestQueue;
	
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String USER_AGENT = "User-Agent";
	private static final String COOKIES = "Cookie";
	private static final String APP_KEY = "appkey";
	private static final String APP_ID = "appid";

	private static HttpManager mInstance = null;

	public static HttpManager getInstance() {
		if (mInstance == null) {
			synchronized (DuerSDKImpl.class) {
				if (mInstance == null) {
					mInstance = new HttpManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Reads the SDK context only on the first call; later calls return the same queue.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(DuerSDKImpl.getInstance()
					.getmContext());
		}
		return requestQueue;
	}

	public void onErrorResponse(BaseResponse baseResponse, VolleyError error) {

	}

	public void onCancel(String tag) {
		// Nothing to cancel before the queue has been created
		if (requestQueue == null) {
			return;
		}
		requestQueue.cancelAll(tag);
	}


	public void hostAddHeaderStringReq(Map<String, String> header, String host){
		addHeader(header,host);
		header.put(CONTENT_TYPE, "application/json");
	}
	
	public void hostAddHeaderJsonReq(Map<String, String> header, String host){
		addHeader(header,host);
		header.put(CONTENT_TYPE, "application/json");
	}
	
	public void hostAddHeaderFormReq(Map<String, String> header, String host){
		addHeader(header,host);
	}
	
	/**
	 * The cookie source depends on the host. Hosts ending with the fixed suffix get a BDUSS cookie
	 * built from the login's value, while other hosts get whatever the WebView CookieManager holds
	 * for them. An empty host gets no cookie but still gets the user agent and app headers. Any
	 * exception is printed and stops the remaining headers, while entries already put stay in the
	 * map.
	 */
	private void addHeader(Map<String, String> header, String host){
		try {
			if (!TextUtils.isEmpty(host)) {
				if (host.endsWith(".baidu.com")) {
					if (!TextUtils.isEmpty(DuerSDKImpl.getLogin().getBduss())) {
						header.put(COOKIES, "BDUSS=" + DuerSDKImpl.getLogin().getBduss() + ";");
					}
				} else {
					String cookies = CookieManager.getInstance().getCookie(host);
					if (!TextUtils.isEmpty(cookies)) {
						header.put(COOKIES, cookies);
					}
				}
			}
			String userAgent = DuerSDKImpl.getSdkConfig().getExtendUserAgent()+ DuerSDKImpl.getSdkConfig().getUserAgent();
			if (!TextUtils.isEmpty(userAgent)) {
				header.put(USER_AGENT, userAgent);
			}
			header.put(APP_ID, SdkVerifyManager.getInstance().getAppId());
			header.put(APP_KEY, SdkVerifyManager.getInstance().getAppKey());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
