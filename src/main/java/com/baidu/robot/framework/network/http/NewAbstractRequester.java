package com.baidu.robot.framework.network.http;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.thirdparty.volleyBd.NoConnectionError;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.ServerError;
import com.baidu.robot.thirdparty.volleyBd.TimeoutError;
import com.baidu.robot.thirdparty.volleyBd.VolleyError;

import org.json.JSONObject;

public abstract class NewAbstractRequester {
	
	
	private static final String TAG = "NewAbstractRequester";
	

	/**
	 * Passed as the timeout argument to every request constructor below. Subclasses can change it
	 * before starting a request.
	 */
	protected  int timeOut = 30000;




	/**
	 * Read once per start. A null result makes the start return without any callback.
	 */
	abstract protected RequestType setRequestType();

	private RequestType requestType = null;
	protected abstract RobotParentRequestData createSendData();
	protected abstract AbstractParser createParser();


	/**
	 * Replaced on each StartRequest(listener). The completion paths that check it clear it after
	 * the first call, so a listener is notified at most once per start.
	 */
	IResponseListener listener = null;
	IResponseProgressListener progressListener ;
	
	public IResponseProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(IResponseProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setListener(IResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Built fresh on each StartRequest(listener) and captured by whichever request createRequest
	 * builds.
	 */
	private Response.ErrorListener errorListener;

	protected int length = -1;


	/**
	 * The listener and the error listener must be set before the private StartRequest runs,
	 * because the request builders capture errorListener and every callback reads listener.
	 */
	public void StartRequest(IResponseListener responseListener) {
		listener = responseListener;
		// Status mapping: a timeout gives 6000, while server, no-connection and all other errors
		// give 5002. Example: a TimeoutError reaches the listener as a BaseResponse with status
		// 6000.
		errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				BaseResponse baseResponse = new BaseResponse();
				if(error instanceof TimeoutError){
					baseResponse.setStatus(6000);
				} else if (error instanceof ServerError) {
					baseResponse.setStatus(5002);
				} else if (error instanceof NoConnectionError) {
					baseResponse.setStatus(5002);
				} else {
					baseResponse.setStatus(5002);
				}
				if (AppLogger.getDEBUG()) {
					try {
						AppLogger.w(TAG, "onErrorResponse:--------error info start-------");
						AppLogger.w(TAG, "onErrorResponse:" + ((baseResponse != null) ? (error.getClass().getName() + " " + baseResponse.getStatus()) : "null"));
						AppLogger.w(TAG, "onErrorResponse:" + ((baseResponse != null) ? error.getMessage() : "null"));
						DebugUtil.printStackTrace(TAG);
						AppLogger.w(TAG, "onErrorResponse:----------end--------");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (listener != null) {
					listener.onRequestComplete(baseResponse);
					listener = null;
				}

				// Runs on every error, after the listener has been notified and cleared.
				HttpManager.getInstance().onErrorResponse(baseResponse,error);
			}
		};
		StartRequest();
	}

	public void breakHttpTask(){
		this.cancel();
	}
	
	static public final String preLocal = "local://";
	
	public static boolean fakeTest = false;

	
	/**
	 * Cancels by the class-name tag set in StartRequest. This also cancels in-flight requests from
	 * other instances of the same subclass.
	 */
	private void cancel() {
		HttpManager.getInstance().onCancel(this.getClass().getName());
	}


	private Request createRequest(RequestType type, AbstractParser parser, int method, RobotParentRequestData requestData) {
		Request request = null;
		// Each type gets its own builder, and any type without a case falls back to a string
		// request.
		switch (type) {
		case STRING:
			request = createStringRequest(parser, method, requestData);
			break;
			
		case JSON:
			request = createJSONRequest(parser, method, requestData);
			break;
			
		case FORM:
			request = createFormRequest(parser, method, requestData);
			break;
		case BODY:
			request = createBodyRequest(parser, method, requestData);
			break;
        case WEBHTTPREQUEST:
            request = createWebHttpRequest(parser, method, requestData);
            break;
		default:
			request = createStringRequest(parser, method, requestData);
			break;
		}
		return request;
	}

	

	private  RobotStringRequest createStringRequest(final AbstractParser parser, int method, RobotParentRequestData data) {

		RobotStringRequest robotStringRequest = new RobotStringRequest(method, data.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (AppLogger.getDEBUG()) {
					AppLogger.w(TAG, "createStringRequest-response:" + ((response != null) ? response : ""));
				}
				// The parser's result is passed to the listener as is.
				BaseResponse baseResponse = parser.parser(response);
				if (listener != null) {
					listener.onRequestComplete(baseResponse);
					listener = null;
				}
			}
		}, errorListener, data.getHeaders(), timeOut);
		// Post parameters are attached only for non-GET requests.
		if (!data.isGet()) {
			robotStringRequest.setPostMap(data.getPostParams());
		}
		return robotStringRequest;
	}

	/**
	 * Unlike the string, JSON and form builders, this one ignores post parameters and sends only
	 * the raw body from the request data.
	 */
	private RobotBodyRequest createBodyRequest(final AbstractParser parser, int method, RobotParentRequestData data) {

		RobotBodyRequest robotBodyRequest = new RobotBodyRequest(method, data.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (AppLogger.getDEBUG()) {
					AppLogger.w(TAG, "createBodyRequest-response:" + ((response != null) ? response : ""));
				}
				BaseResponse baseResponse = parser.parser(response);
				if (listener != null) {
					listener.onRequestComplete(baseResponse);
					listener = null;
				}
			}
		}, errorListener, data.getHeaders(), timeOut);
		robotBodyRequest.setBody(data.getBody());
		return robotBodyRequest;
	}

    /**
     * Built the same way as the body request: raw body set after construction, with no post
     * parameters.
     */
    private RobotWebHttpRequest createWebHttpRequest(final AbstractParser parser, int method, RobotParentRequestData data) {

        RobotWebHttpRequest robotWebHttpRequest = new RobotWebHttpRequest(method, data.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (AppLogger.getDEBUG()) {
                    AppLogger.w(TAG, "createWebHttpRequest-response:" + ((response != null) ? response : ""));
                }
                BaseResponse baseResponse = parser.parser(response);
                if (listener != null) {
                    listener.onRequestComplete(baseResponse);
                    listener = null;
                }
            }
        }, errorListener, data.getHeaders(), timeOut);
        robotWebHttpRequest.setBody(data.getBody());
        return robotWebHttpRequest;
    }
	private RobotJsonRequest createJSONRequest(final AbstractParser parser, int method, RobotParentRequestData data) {

		RobotJsonRequest robotJsonRequest = new RobotJsonRequest(method, data.getUrl(), data.getJsonObject(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (AppLogger.getDEBUG()) {
					AppLogger.w(TAG, "createJSONRequest-response:" + ((response != null) ? response : ""));
				}
				// A null JSON response skips the parser and reaches the listener as a null
				// BaseResponse.
				BaseResponse baseResponse = null;
				if (response != null) {
					baseResponse = parser.parser(response.toString());
				}
				if (listener != null) {
					listener.onRequestComplete(baseResponse);
					listener = null;
				}
			}
		}, errorListener, data.getHeaders(), timeOut);
		if (!data.isGet()) {
			robotJsonRequest.setPostMap(data.getPostParams());
		}
		return robotJsonRequest;
	}
	private RobotFormRequest createFormRequest(final AbstractParser parser, int method, RobotParentRequestData data) {

		// The constructor takes timeOut before the form body and headers, a different argument
		// order from the other request types.
		RobotFormRequest robotFormRequest = new RobotFormRequest(method, data.getUrl(), data.getJsonObject(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (AppLogger.getDEBUG()) {
					AppLogger.w(TAG, "createFormRequest-response:" + ((response != null) ? response : ""));
				}
				BaseResponse baseResponse = null;
				if (response != null) {
					baseResponse = parser.parser(response.toString());
				}
				if (listener != null) {
					listener.onRequestComplete(baseResponse);
					listener = null;
				}
			}
		}, errorListener, timeOut,data.getFormBody(), data.getHeaders());
		if (!data.isGet()) {
			robotFormRequest.setPostMap(data.getPostParams());
		}
		return robotFormRequest;
	}

	/**
	 * Steps run in a fixed order: build the data, create the parser, read the type, check each,
	 * choose the HTTP method, build and tag the request, then either answer locally or queue it.
	 */
	private void StartRequest() {

		RobotParentRequestData data = createSendData();
		if (AppLogger.getDEBUG()) {
			AppLogger.w(TAG, "RobotParentRequestData-url:" + ((data != null) ? data.getUrl() : ""));
			AppLogger.w(TAG, "RobotParentRequestData-param:" + ((data != null && data.getJsonObject() != null) ? (data.getJsonObject()) : ""));
		}
		final AbstractParser parser = createParser();
		requestType = setRequestType();
		BaseResponse baseResponse;
		// The parser is checked before the data, so when both are missing the listener gets 5006,
		// not 5007. These early returns call the listener directly without clearing it.
		if (parser == null) {
			baseResponse = new BaseResponse();
			baseResponse.setStatus(5006);
			listener.onRequestComplete(baseResponse);
			return;
		}

		if (data == null) {
			baseResponse = new BaseResponse();
			baseResponse.setStatus(5007);
			listener.onRequestComplete(baseResponse);
			return;
		}

		Request request = null;
		// Returns with no callback at all, so the listener is never notified for this request.
		if (requestType == null) {
			return;
		}
		// POST is the default, and only data marked as GET switches the method.
		int method = Request.Method.POST;
		if (data.isGet()) {
			method = Request.Method.GET;
		}
		request = createRequest(requestType, parser, method, data);
		
		String tag = this.getClass().getName();
		// Disables Volley's response cache, so a repeated request always goes to the server.
		request.setShouldCache(false);
		request.setTag(tag);
		// Local URLs are answered by the parser without a network request
		if (request.getUrl().equals(preLocal)) {
			// Only a URL exactly equal to the prefix matches, and the parser receives the prefix
			// itself as its input.
			BaseResponse response = parser.parser(preLocal);
			if (listener != null) {
				listener.onRequestComplete(response);
				listener = null;
			}
			return;
		}
		
		// The queue is created by HttpManager on first use, so the first request of the process
		// also creates it.
		HttpManager.getInstance().getRequestQueue().add(request);
	}

	

}
