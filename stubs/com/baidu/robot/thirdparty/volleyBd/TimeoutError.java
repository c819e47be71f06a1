// Replacement for the TimeoutError of com.baidu.robot.thirdparty.volleyBd, the maker's changed copy
// of Volley: what a com.android.volley.TimeoutError is delivered as.
package com.baidu.robot.thirdparty.volleyBd;

public class TimeoutError extends VolleyError {

    public TimeoutError() {
    }
}
