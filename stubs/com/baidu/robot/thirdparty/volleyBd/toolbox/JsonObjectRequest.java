// Replacement for the JsonObjectRequest of com.baidu.robot.thirdparty.volleyBd.toolbox, the maker's
// changed copy of Volley: sends a JSONObject as the UTF-8 body and parses the reply as a
// JSONObject, as Volley's own JsonObjectRequest does, on the volleyBd Request.
package com.baidu.robot.thirdparty.volleyBd.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Response.Listener<JSONObject> listener;
    private final String requestBody;

    /**
     * A null jsonRequest sends no body.
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = (jsonRequest == null) ? null : jsonRequest.toString();
    }

    /**
     * The reply is decoded with the charset its Content-Type names, UTF-8 when it names none.
     */
    @Override
    protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return com.android.volley.Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return com.android.volley.Response.error(new ParseError(e));
        } catch (JSONException e) {
            return com.android.volley.Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        if (requestBody == null) {
            return null;
        }
        try {
            return requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
