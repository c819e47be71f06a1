/*
 * Collects what a request needs before it is sent: GET and POST parameter maps, an optional form
 * string or raw body, a JSON payload and per-request headers. params2String serialises the
 * parameters on demand, and both toString(boolean) and getUrl use it, so later edits to the maps
 * show up on the next call. getUrl builds the query onto the stored URL without changing it.
 * clearUrl resets the parameters and the URL but leaves headers and bodies in place.
 */
package com.baidu.robot.framework.network.http;

import android.text.TextUtils;

import com.baidu.robot.thirdparty.volleyBd.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RobotParentRequestData extends HttpRequestData {

    private Map<String, String> postParams = new HashMap<String, String>();
    private Map<String, String> getParams = new HashMap<String, String>();
    private String formBody;
    private byte[] body;

    /**
     * Per-request headers, later merged onto host headers; they are keyed by header name, so a
     * second addHeader with the same key replaces the first.
     */
    private Map<String, Request.OurHeader> headers = new HashMap<String, Request.OurHeader>();

    private JSONObject jsonObject;

    public Map<String, Request.OurHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Request.OurHeader> headers) {
        this.headers = headers;
    }

    public void addHeader(String key, Request.OurHeader ourHeader) {
        headers.put(key, ourHeader);
    }

    public String getFormBody() {
        return formBody;
    }

    public void setFormBody(String formBody) {
        this.formBody = formBody;
    }

    public Map<String, String> getPostParams() {
        return postParams;
    }

    public void setPostParams(Map<String, String> postParams) {
        this.postParams = postParams;
    }

    public Map<String, String> getGetParams() {
        return getParams;
    }

    public void setGetParams(Map<String, String> getParams) {
        this.getParams = getParams;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public RobotParentRequestData(String url) {
        setUrl(url);
    }

    /**
     * Joins entries as key=value separated by '&', URL-encoding each value with the inherited
     * encode charset, in the map's iteration order. Null keys are skipped, and an empty value or
     * an encoding failure leaves just "key=". Example: a=1 and an empty b give "a=1&b=" in some
     * order; a null or empty map gives "".
     */
    public String params2String(Map<String, String> params) {
        if(params != null) {
            StringBuffer query = new StringBuffer();
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> ent = it.next();
                String key = ent.getKey();
                if (key != null) {
                    String value = params.get(key);
                    query.append(key);
                    query.append('=');
                    try {
                        if(!TextUtils.isEmpty(value)) {
                            query.append(URLEncoder.encode(value, encode));
                        }
                    } catch (UnsupportedEncodingException e) {
                        query.append("");
                    }
                    query.append('&');
                }
            }
            // drop the trailing '&'
            if (query.length() > 1) {
                query.deleteCharAt(query.length() - 1);
            }
            return query.toString();
        } else {
            return "";
        }
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void addPostParam(String name, String value) {
        /**
         * 为减少提交无用的参数，在请求设置里我们添加判空的逻辑，如果有值再提交
         */
        if (name == null || value == null) {
            return;
        }
        postParams.put(name, value);
    }

    /**
     * Uses the same null rule as addPostParam, and a repeated name overwrites the earlier value.
     */
    public void addGetParam(String name, String value) {
        if (name == null || value == null) {
            return;
        }

        getParams.put(name, value);
    }

    @Override
    public String toString(boolean post) {
        if (post) {
            return params2String(postParams);
        } else {
            return params2String(getParams);
        }

    }

    @Override
    public String getUrl() {
        if (getParams.size() > 0 && isAppUrl()) {
            if (url.indexOf('?') > 0) {
                return url + "&" + params2String(getParams);
            } else {
                return url + "?" + params2String(getParams);
            }
        } else {
            return url;
        }
    }

    public void clearUrl(){
        postParams.clear();
        getParams.clear();
        url = "";
    }

    /**
     * Never returns null: when no payload is set, each call yields a new empty object, so changes
     * to that object are not kept.
     */
    public JSONObject getJsonObject() {
        if (jsonObject == null) {
            return new JSONObject();
        } else {
            return jsonObject;
        }
    }
}
