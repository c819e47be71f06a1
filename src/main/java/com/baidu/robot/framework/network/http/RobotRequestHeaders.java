/*
 * Adds the host headers first and merges the request's own OurHeader entries after them. This
 * order is fixed here for the string, body and JSON requests alike.
 */
package com.baidu.robot.framework.network.http;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.Request;

import java.util.Map;

/**
 * Header filling shared by the string, body and JSON requests: HttpManager's headers for the
 * URL's host, then the request's OurHeader entries merged by RobotFormRequest.mergeTempHeaders.
 */
final class RobotRequestHeaders {

    /**
     * Fills headers and returns it. json picks hostAddHeaderJsonReq over hostAddHeaderStringReq.
     */
    static Map<String, String> fill(String url, Map<String, String> headers,
                                    Map<String, Request.OurHeader> tempHeaders, boolean json) {
        if (!TextUtils.isEmpty(url)) {
            // A URL without a scheme parses to a null host, so such a request gets only its own
            // OurHeader entries.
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
        // This merge also runs for an empty URL, so OurHeader entries always reach the returned
        // map.
        return RobotFormRequest.mergeTempHeaders(headers, tempHeaders);
    }
}
