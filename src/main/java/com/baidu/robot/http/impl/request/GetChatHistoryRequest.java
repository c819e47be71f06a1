/*
 * Builds a STRING request to RobotNetConfig's async history path with the server id as the "id"
 * query parameter. GetChatHistoryParser keeps the reply's data as a JSON object.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.GetChatHistoryParser;

/**
 * Fetches the message the server keeps under a server id.
 */
public class GetChatHistoryRequest extends NewAbstractRequester {

    /**
     * Set once in the constructor and read only when the send data is built.
     */
    private String serverId;

    public GetChatHistoryRequest(String serverId) {
        this.serverId = serverId;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        // HTTPS_HOST and GET_ASYNC_HISTORY are joined exactly as given, so any slash between them
        // has to be in one of the two constants.
        RobotParentRequestData data = new RobotParentRequestData(RobotNetConfig.HTTPS_HOST + RobotNetConfig.GET_ASYNC_HISTORY);
        // A null server id is dropped by addGetParam, so the request then goes without "id".
        data.addGetParam("id", serverId);
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetChatHistoryParser();
    }
}
