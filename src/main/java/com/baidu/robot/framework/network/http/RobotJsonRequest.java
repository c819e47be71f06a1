/*
 * JSON request whose headers come from RobotRequestHeaders.fill with json set, so
 * hostAddHeaderJsonReq adds the host headers. The JSON body and the parsing of the reply are left
 * to JsonObjectRequest.
 */
package com.baidu.robot.framework.network.http;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the JSON object as the body and delivers the reply parsed as a JSONObject.
 */
public class RobotJsonRequest extends JsonObjectRequest {

    public RobotJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, Map<String, OurHeader> headers, int timeOut) {
        super(method, url, jsonRequest, listener, errorListener);
        // tempHeaders and timeOut are fields of the base request, set right after super so they
        // are in place before getHeaders runs.
        this.tempHeaders = headers;
        this.timeOut = timeOut;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RobotRequestHeaders.fill(getUrl(), headers, tempHeaders, true);
    }
}
