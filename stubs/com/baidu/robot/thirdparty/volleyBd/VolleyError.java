// Replacement for the VolleyError of com.baidu.robot.thirdparty.volleyBd, the maker's changed copy
// of Volley. Errors that Volley 1.0.19 reports are turned into this type and its subclasses
// before they reach a volleyBd ErrorListener.
package com.baidu.robot.thirdparty.volleyBd;

import com.android.volley.NetworkResponse;

public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError() {
    }

    public VolleyError(NetworkResponse response) {
        super(response);
    }

    /**
     * Volley's timeout, no-connection and server errors become TimeoutError, NoConnectionError and
     * ServerError; any other error, an authentication failure included, becomes a plain
     * VolleyError. The server's reply, if any, is kept, and Volley's error becomes the cause.
     */
    static VolleyError from(com.android.volley.VolleyError error) {
        if (error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError converted;
        if (error instanceof com.android.volley.TimeoutError) {
            converted = new TimeoutError();
        } else if (error instanceof com.android.volley.NoConnectionError) {
            converted = new NoConnectionError();
        } else if (error instanceof com.android.volley.ServerError) {
            converted = new ServerError(error.networkResponse);
        } else {
            converted = new VolleyError(error.networkResponse);
        }
        converted.initCause(error);
        return converted;
    }
}
