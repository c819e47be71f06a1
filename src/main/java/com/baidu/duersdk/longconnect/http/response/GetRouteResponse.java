/*
 * Holds the server list parsed from a route reply; the setter swaps null for an empty list, and
 * getServerInfo picks the first entry.
 */
package com.baidu.duersdk.longconnect.http.response;

import com.baidu.duersdk.longconnect.configrequest.ServerInfo;

import java.util.ArrayList;

public class GetRouteResponse {
    ArrayList<ServerInfo> arrayServerList = new ArrayList<ServerInfo>();

    public void setArrayServerList(ArrayList<ServerInfo> servers){
        arrayServerList = servers;
        if(arrayServerList == null)
            arrayServerList = new ArrayList<ServerInfo>();
    }

    public ArrayList<ServerInfo> getArrayServerList(){
        return arrayServerList;
    }

    /**
     * Returns element 0, or null when the list is empty or unset.
     */
    public ServerInfo getServerInfo(){
        if(arrayServerList != null && arrayServerList.size() > 0)
            return arrayServerList.get(0);
        return null;
    }
}
