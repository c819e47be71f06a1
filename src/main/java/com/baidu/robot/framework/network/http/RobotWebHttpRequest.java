/*
 * Adds nothing to RobotBodyRequest: its one constructor forwards every argument, so body, headers,
 * timeout and reply handling are all inherited.
 */
package com.baidu.robot.framework.network.http;

import com.baidu.robot.thirdparty.volleyBd.Response;

import java.util.Map;

/**
 * The WEBHTTPREQUEST kind. It sends and delivers like RobotBodyRequest: the bytes given to setBody
 * go out as the body and the reply arrives as a String.
 */
public class RobotWebHttpRequest extends RobotBodyRequest {

    public RobotWebHttpRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener, Map<String, OurHeader> headers, int timeOut) {
        super(method, url, listener, errorListener, headers, timeOut);
    }
}
