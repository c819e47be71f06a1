package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.Request;

import java.util.Map;

/**
 * Header filling shared by the string, body and JSON requests: HttpManager's headers for the
 * URL's host, then the request's OurHeader entries merged in the way RobotFormRequest does.
 */
final class RobotRequestHeaders {

    /**
     * Fills headers and returns it. json picks hostAddHeaderJsonReq over hostAddHeaderStringReq.
     */
    static Map<String, String> fill(String url, Map<String, String> headers,
                                    Map<String, Request.OurHeader> tempHeaders, boolean json) {
        if (!TextUtils.isEmpty(url)) {
            String hostName = Uri.parse(url).getHost();
            // Host-specific headers are added only when the URL parses to a non-empty host.
            if (!TextUtils.isEmpty(hostName)) {
                if (json) {
                    HttpManager.getInstance().hostAddHeaderJsonReq(headers, hostName);
                } else {
                    HttpManager.getInstance().hostAddHeaderStringReq(headers, hostName);
                }
            }
        }
        for (Map.Entry<String, Request.OurHeader> entry : tempHeaders.entrySet()) {
            String key = entry.getKey();
            Request.OurHeader ourHeader = entry.getValue();
            String tempValue = headers.get(key);
            if (tempValue == null) {
                tempValue = "";
            }
            String value;
            // Non-replacing headers are appended to the current value, with ";" for Cookie and a
            // space otherwise. A replacing header keeps the current value, as in RobotFormRequest.
            if (!ourHeader.isReplace) {
                String split = " ";
                if ("Cookie".equals(key)) {
                    split = ";";
                }
                value = tempValue + split + ourHeader.value;
            } else {
                value = tempValue;
            }
            headers.put(key, value.trim());
        }
        return headers;
    }
}
