/*
 * Plain holder filled by ChatHistoryParser. msgs may be null, and server_time is 0 when the reply
 * lacked it or failed to parse.
 */
package com.baidu.robot.http.impl.response;

import org.json.JSONArray;

/**
 * History messages and the server's time, from the reply's data object.
 */
public class ChatHistoryResponse {

    private JSONArray msgs;
    private long server_time;

    public JSONArray getMsgs() {
        return msgs;
    }

    public void setMsgs(JSONArray msgs) {
        this.msgs = msgs;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }
}
