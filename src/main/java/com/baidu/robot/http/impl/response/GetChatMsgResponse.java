/*
 * Holds the JSON object of a reply to a sent chat message; the getter returns exactly what the
 * setter last stored.
 */
package com.baidu.robot.http.impl.response;

import org.json.JSONObject;

/**
 * The whole reply to a sent chat message.
 */
public class GetChatMsgResponse {

    private JSONObject msgJsonObj;

    public JSONObject getMsgJsonObj() {
        return msgJsonObj;
    }

    public void setMsgJsonObj(JSONObject msgJsonObj) {
        this.msgJsonObj = msgJsonObj;
    }
}
