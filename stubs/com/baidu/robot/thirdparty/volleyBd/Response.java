// Replacement for the Response of com.baidu.robot.thirdparty.volleyBd, the maker's changed copy of
// Volley: only the two callback interfaces, with errors given as volleyBd types.
package com.baidu.robot.thirdparty.volleyBd;

public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
