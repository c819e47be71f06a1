/*
 * Holds one JSON object as the reply to a history request; the getter returns whatever the setter
 * last stored.
 */
package com.baidu.robot.http.impl.response;

import org.json.JSONObject;

/**
 * The data object of the reply to an asynchronous history request.
 */
public class GetChatHistoryResponse {

    private JSONObject obj;

    public JSONObject getObj() {
        return obj;
    }

    public void setObj(JSONObject obj) {
        this.obj = obj;
    }
}
