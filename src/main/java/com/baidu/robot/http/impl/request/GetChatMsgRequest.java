/*
 * Posts a JSON object given by the caller to the URL given by the caller and parses the reply with
 * GetChatMsgParser; the overrides supply the JSON request type, the payload and the parser.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.GetChatMsgParser;

import org.json.JSONObject;

public class GetChatMsgRequest extends NewAbstractRequester {
    JSONObject mJsonReq;
    String url;

    public GetChatMsgRequest(String url, JSONObject req) {
        this.url = url;
        mJsonReq = req;

    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.JSON;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData(url);
        // No GET parameters are added, so the body is the JSON object; a null req leaves it unset,
        // and getJsonObject then returns an empty object.
        data.setGet(false);
        if (null != mJsonReq) {
            data.setJsonObject(mJsonReq);
        }
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetChatMsgParser();
    }

}
