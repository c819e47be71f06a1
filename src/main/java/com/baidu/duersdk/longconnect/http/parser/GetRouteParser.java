/*
 * Turns the route service's JSON reply into a GetRouteResponse holding one ServerInfo per element
 * of the "server" array, each filled from that element's host, port and token fields.
 */
package com.baidu.duersdk.longconnect.http.parser;

import com.baidu.duersdk.longconnect.configrequest.ServerInfo;
import com.baidu.duersdk.longconnect.http.response.GetRouteResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRouteParser extends ResponseParser {
    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }

    @Override
    protected Object parseBody(String body) {
        GetRouteResponse response = new GetRouteResponse();
        try{
            JSONObject jsonObject;
            ArrayList<ServerInfo> arrayServerList = new ArrayList<ServerInfo>();
            // The empty list is attached before parsing, so a malformed or empty body still yields
            // a response whose list is empty rather than null.
            response.setArrayServerList(arrayServerList);
            jsonObject = new JSONObject(body);
            JSONArray serverListJsonArray = jsonObject.optJSONArray("server");
            // If "server" is absent, optJSONArray gives null and length() throws into the catch
            // below; if an element fails, entries added before it are kept.
            for(int i = 0; i < serverListJsonArray.length(); i++){
                JSONObject serverObject = serverListJsonArray.getJSONObject(i);
                ServerInfo serverInfo = new ServerInfo();
                // optString and optInt fall back to an empty string and 0 when a field is missing.
                serverInfo.setServerIp(serverObject.optString("host"));
                serverInfo.setServerPort(serverObject.optInt("port"));
                serverInfo.setToken(serverObject.optString("token"));
                arrayServerList.add(serverInfo);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected AbstractParser createParser() {
        return null;
    }
}
