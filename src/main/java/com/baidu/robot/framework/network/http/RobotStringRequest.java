/*
 * Plain string request. Its constructor stores the OurHeader map and the timeout on the base
 * request, and getHeaders fills the headers through RobotRequestHeaders with the string-request
 * host headers.
 */
package com.baidu.robot.framework.network.http;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.StringRequest;

import java.util.Map;

/**
 * Delivers the reply body as a String. POST parameters given through setPostMap are sent
 * form-encoded.
 */
public class RobotStringRequest extends StringRequest {

    public RobotStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener, Map<String, OurHeader> headers, int timeOut) {
        super(method, url, listener, errorListener);
        this.tempHeaders = headers;
        this.timeOut = timeOut;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Passing false picks hostAddHeaderStringReq, the same choice RobotBodyRequest makes.
        return RobotRequestHeaders.fill(getUrl(), headers, tempHeaders, false);
    }
}
