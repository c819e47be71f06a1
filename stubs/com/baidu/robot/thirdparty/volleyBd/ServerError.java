// Replacement for the ServerError of com.baidu.robot.thirdparty.volleyBd, the maker's changed copy
// of Volley: what a com.android.volley.ServerError (a reply outside 2xx) is delivered as.
package com.baidu.robot.thirdparty.volleyBd;

import com.android.volley.NetworkResponse;

public class ServerError extends VolleyError {

    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
