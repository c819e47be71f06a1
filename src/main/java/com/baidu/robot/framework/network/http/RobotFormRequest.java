/*
 * Wraps the JSON request type so a prebuilt form string can be sent as the body and per-request
 * headers can be layered onto host-specific ones. The constructors differ only in which of
 * timeout, form body and extra headers they set, and unset ones keep whatever the parent class
 * holds. getBody sends a non-empty form string in place of the JSON payload. getHeaders first lets
 * HttpManager add headers for the URL's host, then merges the request's own entries on top.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class RobotFormRequest extends JsonObjectRequest {

    /**
     * Raw form text; when it is null or empty, the parent's JSON body is sent instead.
     */
    private String mFormBody;

    public String getmFormBody() {
        return mFormBody;
    }

    public void setmFormBody(String mFormBody) {
        this.mFormBody = mFormBody;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, int timeOut) {
        super(method, url, jsonRequest, listener, errorListener);
        this.timeOut = timeOut;

    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, int timeOut, String formBody) {
        super(method, url, jsonRequest, listener, errorListener);
        this.timeOut = timeOut;
        this.mFormBody = formBody;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, int timeOut, String formBody,
                            Map<String, OurHeader> headers) {
        super(method, url, jsonRequest, listener, errorListener);
        this.timeOut = timeOut;
        this.mFormBody = formBody;
        this.tempHeaders = headers;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String formBody) {
        super(method, url, jsonRequest, listener, errorListener);
        this.mFormBody = formBody;
    }

    public RobotFormRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);

    }

    @Override
    public String getBodyContentType() {
        // Only POST is labelled as form-encoded; for any other method the parent's content type is
        // reported, even if getBody returns form text.
        if (getMethod() == Method.POST) {
            return "application/x-www-form-urlencoded";
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        try {
            // Returns the UTF-8 bytes of the form text; an empty string falls through to the JSON
            // body, as does an encoding failure.
            if (!TextUtils.isEmpty(mFormBody)) {
                return mFormBody.getBytes("utf-8");
            }
        } catch(UnsupportedEncodingException uee) {
            return super.getBody();
        }
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        String hostName = "";
        if (!TextUtils.isEmpty(getUrl())) {
            // Only a URL with a non-empty host gets the HttpManager headers; a URL without one
            // goes straight to the merge.
            hostName = Uri.parse(getUrl()).getHost();
            if (!TextUtils.isEmpty(hostName)) {
                HttpManager.getInstance().hostAddHeaderFormReq(headers, hostName);
            }
        }
        // Runs after the host headers are added, so per-request entries can append to or override
        // them; the inherited map is changed in place and returned, not copied.
        return mergeTempHeaders(headers, tempHeaders);
    }

    /**
     * Merges the request's own headers into the ones HttpManager filled in; the string, body and
     * JSON requests merge the same way.
     */
    static Map<String, String> mergeTempHeaders(Map<String, String> headers, Map<String, OurHeader> tempHeaders) {
        String key = "";
        String value = "";
        String tempValue = "";

        // A replace entry overwrites the current value; otherwise its value is joined to the
        // existing one with a space, or with a semicolon for Cookie. Example: an existing Accept
        // of "a/b" plus a non-replace "c/d" gives "a/b c/d". With no existing value the space
        // joins onto "", and trim leaves "c/d".
        for (Map.Entry<String, OurHeader> entry : tempHeaders.entrySet()) {
            key = entry.getKey();
            OurHeader ourHeader = entry.getValue();
            tempValue = headers.get(key);
            if (tempValue == null) {
                tempValue = "";
            }

            if (!ourHeader.isReplace) {
                String split = " ";
                if ("Cookie".equals(key)) {
                    split = ";";
                }
                value = tempValue + split + ourHeader.value;
            } else {
                value = ourHeader.value;
            }
            headers.put(key, value.trim());
        }

        return headers;
    }
}
