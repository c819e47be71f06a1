/*
 * Wraps the data string in a new JSONObject held by a GetChatHistoryResponse, without reading any
 * field from it. The other two parser hooks return null.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.GetChatHistoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the reply's data object as a GetChatHistoryResponse.
 */
public class GetChatHistoryParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    /**
     * Data that is not a JSON object leaves obj null.
     */
    @Override
    protected Object parseBody(String body) {
        GetChatHistoryResponse response = new GetChatHistoryResponse();
        try {
            // No field is checked here, so an empty {} still yields a response with an empty obj.
            response.setObj(new JSONObject(body));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }
}
