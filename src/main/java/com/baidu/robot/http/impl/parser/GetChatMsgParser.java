/*
 * Unlike the other parsers here, isGetAllJson returns true, so parseBody receives the whole reply
 * rather than just its data. The whole JSONObject is kept on a GetChatMsgResponse.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.GetChatMsgResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the whole reply, so its "status", "id", "ctime" and "result_list" stay readable.
 */
public class GetChatMsgParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected boolean isGetAllJson() {
        return true;
    }

    /**
     * A reply that is not a JSON object gives null, so no GetChatMsgResponse reaches the caller.
     */
    @Override
    protected Object parseBody(String body) {
        try {
            GetChatMsgResponse response = new GetChatMsgResponse();
            // new JSONObject accepts only an object, so a reply such as [] or plain text fails
            // here.
            response.setMsgJsonObj(new JSONObject(body));
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }
}
