/*
 * Turns the reply's data string into a ChatHistoryResponse holding the message array and the
 * server time. createParser and parseFakeBody return null, so only parseBody produces a result.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;
import com.baidu.robot.http.impl.response.ChatHistoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"msgs":[...],"server_time":...} from the reply's data.
 */
public class ChatHistoryParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    /**
     * A ChatHistoryResponse is returned even when the data fails to parse: then msgs is null and
     * server_time 0. A missing "msgs" also leaves it null.
     */
    @Override
    protected Object parseBody(String body) {
        ChatHistoryResponse response = new ChatHistoryResponse();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // optJSONArray gives null when msgs is absent or not an array; for example
            // {"msgs":"x"} leaves msgs null.
            response.setMsgs(jsonObject.optJSONArray("msgs"));
            // optLong reads 0 for a missing value and converts a numeric string such as "123" to
            // 123.
            response.setServer_time(jsonObject.optLong("server_time"));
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
