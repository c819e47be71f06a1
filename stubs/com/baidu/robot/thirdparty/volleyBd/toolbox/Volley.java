// Replacement for the Volley factory of com.baidu.robot.thirdparty.volleyBd.toolbox, the maker's
// changed copy of Volley: it builds a Volley 1.0.19 queue on a HurlStack and wraps it.
//
// Setting: when the system property duersdk.http.base is set (for example
// -Dduersdk.http.base=http://127.0.0.1:8080), every request goes to that base URL: the scheme, host
// and port of the request's URL are replaced by it, and the path and query are kept. Unset or
// empty, URLs go out as written. It is read for each request.
package com.baidu.robot.thirdparty.volleyBd.toolbox;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.baidu.robot.thirdparty.volleyBd.RequestQueue;

public class Volley {

    public static final String BASE_URL_PROPERTY = "duersdk.http.base";

    public static RequestQueue newRequestQueue(Context context) {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        });
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context, stack));
    }

    /**
     * "https://host.example/saiya/x?a=1" with base "http://127.0.0.1:8080" gives
     * "http://127.0.0.1:8080/saiya/x?a=1".
     */
    private static String rewrite(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int start = url.indexOf("://");
        start = (start < 0) ? 0 : start + 3;
        // The path, query or fragment starts at the first '/', '?' or '#' after the authority.
        int rest = url.length();
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                rest = i;
                break;
            }
        }
        return base + url.substring(rest);
    }
}
