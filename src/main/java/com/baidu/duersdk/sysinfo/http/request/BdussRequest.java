/*
 * Builds a POST whose body is the given JSON string's bytes. NewAbstractRequester takes the
 * request kind from setRequestType and the reply parser from createParser.
 */
package com.baidu.duersdk.sysinfo.http.request;

import com.baidu.duersdk.sysinfo.http.parser.BdussParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

/**
 * Trades a login token for the BDUSS: POSTs the caller's JSON string as the raw body; BdussParser
 * reads "auth" from the reply.
 */
public class BdussRequest extends NewAbstractRequester {
    private String jsonObject;

    public BdussRequest(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    protected AbstractParser createParser() {
        return new BdussParser();
    }

    @Override
    protected RequestType setRequestType() {
        // BODY selects the request kind that sends raw bytes, matching the setBody call below.
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData("https://xiaodu.baidu.com/saiya/device/bduss");
        data.setGet(false);
        // The string is encoded with the platform default charset; a null jsonObject makes this
        // line throw NullPointerException.
        data.setBody(jsonObject.getBytes());
        return data;
    }
}
