/*
 * A string request whose body is the raw bytes set through setBody, with headers from the
 * string-request form of RobotRequestHeaders.fill. The constructor stores the OurHeader map and
 * the timeout in fields inherited from the base request.
 */
package com.baidu.robot.framework.network.http;

import com.baidu.robot.thirdparty.volleyBd.AuthFailureError;
import com.baidu.robot.thirdparty.volleyBd.Response;
import com.baidu.robot.thirdparty.volleyBd.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends the bytes given to setBody as the request body and delivers the reply body as a String.
 */
public class RobotBodyRequest extends StringRequest {

    private byte[] body;

    public RobotBodyRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, Map<String, OurHeader> headers, int timeOut) {
        super(method, url, listener, errorListener);
        this.tempHeaders = headers;
        this.timeOut = timeOut;
    }

    /**
     * Call this before the request is sent, since getBody reads this field when the body is
     * written.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * A null body sends none.
     */
    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RobotRequestHeaders.fill(getUrl(), headers, tempHeaders, false);
    }
}
