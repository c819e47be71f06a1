/*
 * Turns a response body into the value of its "auth" field. It returns "" when the body is not
 * valid JSON or lacks that field; createParser and parseFakeBody both return null.
 */
package com.baidu.duersdk.sysinfo.http.parser;

import com.baidu.duersdk.utils.AppLogger;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BdussParser extends ResponseParser{
    private static final String TAG = "BdussParser";

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseBody(String httpResultData) {
        // Starts as "", so each failure path returns an empty string rather than null.
        Object formatedData = "";
        AppLogger.w(TAG,"get data");
        try {
            JSONObject json = new JSONObject(httpResultData);
            if(json.has("auth")){
                formatedData = json.getString("auth");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formatedData;
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }
}
