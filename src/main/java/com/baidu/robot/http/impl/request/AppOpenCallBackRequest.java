/*
 * Sends a STRING request to the URL passed in, used as given with no parameters added.
 * AppOpenCallBackParser discards the reply.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.AppOpenCallBackParser;

/**
 * A GET of the callback URL the server gave; the reply is ignored.
 */
public class AppOpenCallBackRequest extends NewAbstractRequester {

    private String url;

    public AppOpenCallBackRequest(String url) {
        this.url = url;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        // There is no setGet(false) call here, unlike in the body uploads, so the data keeps its
        // default method.
        return new RobotParentRequestData(url);
    }

    @Override
    protected AbstractParser createParser() {
        return new AppOpenCallBackParser();
    }
}
