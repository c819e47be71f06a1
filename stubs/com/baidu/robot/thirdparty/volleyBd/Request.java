// Replacement for the Request of com.baidu.robot.thirdparty.volleyBd, the maker's changed copy of
// Volley, which no registry serves. It is a com.android.volley.Request, so Volley 1.0.19 queues
// and sends it; this class adds the copy's own parts and hands Volley's errors to a volleyBd
// ErrorListener as volleyBd error types.
package com.baidu.robot.thirdparty.volleyBd;

import com.android.volley.DefaultRetryPolicy;

import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> extends com.android.volley.Request<T> {

    /**
     * A header a request adds to the ones HttpManager fills in; RobotFormRequest shows how the two
     * are merged.
     */
    public static class OurHeader {
        public String value;
        public boolean isReplace;
    }

    /**
     * Timeout in milliseconds. It is read each time Volley asks for the timeout, so a subclass may
     * set it after construction.
     */
    protected int timeOut = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;

    protected Map<String, OurHeader> tempHeaders = new HashMap<String, OurHeader>();

    /**
     * What getHeaders() returns.
     */
    protected Map<String, String> headers = new HashMap<String, String>();

    private Map<String, String> postMap;

    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, null);
        this.errorListener = errorListener;
        // One attempt, no retries, lasting timeOut milliseconds.
        setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) {
            @Override
            public int getCurrentTimeout() {
                return timeOut;
            }
        });
    }

    /**
     * The POST parameters, form-encoded by Volley into the body of requests that do not supply a
     * body of their own.
     */
    public void setPostMap(Map<String, String> postMap) {
        this.postMap = postMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return postMap;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(VolleyError.from(error));
        }
    }
}
