// Replacement for the NoConnectionError of com.baidu.robot.thirdparty.volleyBd, the maker's changed
// copy of Volley: what a com.android.volley.NoConnectionError is delivered as.
package com.baidu.robot.thirdparty.volleyBd;

public class NoConnectionError extends VolleyError {

    public NoConnectionError() {
    }
}
