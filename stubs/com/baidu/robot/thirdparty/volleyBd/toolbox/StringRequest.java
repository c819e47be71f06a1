// Replacement for the StringRequest of com.baidu.robot.thirdparty.volleyBd.toolbox, the maker's
// changed copy of Volley: delivers the reply body as a String, like Volley's own StringRequest,
// on the volleyBd Request.
package com.baidu.robot.thirdparty.volleyBd.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    private static final String DEFAULT_CHARSET = "utf-8";

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The reply is decoded with the charset its Content-Type names, UTF-8 when it names none.
     */
    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
