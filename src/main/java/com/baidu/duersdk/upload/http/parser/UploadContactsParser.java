/*
 * Parses an upload reply body into an UploadContactsResponse holding the server's count. Only
 * parseBody does any work; createParser and parseFakeBody return null.
 */
package com.baidu.duersdk.upload.http.parser;

import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadContactsParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }

    @Override
    protected Object parseBody(String body) {
        UploadContactsResponse rsp = new UploadContactsResponse();
        try {
            // A body that isn't a JSON object lands in the catch and gives count 0. A valid object
            // with no numeric "count" also gives 0 through optInt, so callers can't tell the two
            // apart.
            JSONObject jsonObject = new JSONObject(body);
            int count = jsonObject.optInt("count");
            rsp.setCount(count);
        } catch (JSONException e) {
            e.printStackTrace();
            rsp.setCount(0);
        }
        return rsp;
    }
}
