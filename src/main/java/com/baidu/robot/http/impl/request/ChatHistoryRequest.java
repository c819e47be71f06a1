/*
 * Defines the chat history call: a STRING-typed request to a fixed endpoint that carries a time
 * value and an optional del_from value as GET parameters, parsed by ChatHistoryParser.
 */
package com.baidu.robot.http.impl.request;

import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;
import com.baidu.robot.http.impl.parser.ChatHistoryParser;

/**
 * 历史记录请求
 **/

public class ChatHistoryRequest extends NewAbstractRequester {

    /**
     * Fixed at construction and sent as the time GET parameter.
     */
    private long time;
    private long delFrom;

    public long getDelFrom() {
        return delFrom;
    }

    public void setDelFrom(long delFrom) {
        this.delFrom = delFrom;
    }

    public ChatHistoryRequest(long time) {
        this.time = time;
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.STRING;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData data = new RobotParentRequestData("https://robot.example/saiya/history/beforeTime");
        data.addGetParam("time", String.valueOf(time));
        // del_from is sent only for positive values and is read when createSendData runs, so
        // setDelFrom takes effect only if it is called before then.
        if (delFrom > 0) {
            data.addGetParam("del_from", String.valueOf(delFrom));
        }
        return data;
    }

    @Override
    protected AbstractParser createParser() {
        return new ChatHistoryParser();
    }
}
