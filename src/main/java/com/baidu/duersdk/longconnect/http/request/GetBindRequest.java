/*
 * Defines the bind HTTP call: a caller-supplied JSON string is sent as a non-GET raw body to
 * LongConnectConfig.CONFIG_BIND_URL, and the reply goes to GetBindParser, whose hooks all return
 * null.
 */
package com.baidu.duersdk.longconnect.http.request;

import com.baidu.duersdk.longconnect.LongConnectConfig;
import com.baidu.duersdk.longconnect.http.parser.GetBindParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

public class GetBindRequest extends NewAbstractRequester {
    /**
     * Already-serialized JSON text; it is sent as-is, with no parsing or validation here.
     */
    private String jsonObject;

    public GetBindRequest(String jsonObject){
        this.jsonObject= jsonObject;
    }

    @Override
    protected AbstractParser createParser() {
        return new GetBindParser();
    }

    @Override
    protected RequestType setRequestType() {
        // BODY pairs with the raw bytes set in createSendData.
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        RobotParentRequestData connectData = new RobotParentRequestData(LongConnectConfig.CONFIG_BIND_URL);
        connectData.setGet(false);
        // getBytes() encodes with the platform default charset; a null string passed to the
        // constructor throws here.
        connectData.setBody(jsonObject.getBytes());
        return connectData;
    }
}
