// Replacement for the AuthFailureError of com.baidu.robot.thirdparty.volleyBd, the maker's changed
// copy of Volley. It is what getHeaders() and getBody() may throw, so it extends Volley's own
// AuthFailureError (an override may only narrow Volley's throws clause) rather than the volleyBd
// VolleyError; an authentication failure that Volley reports reaches the ErrorListener as a plain
// volleyBd VolleyError.
package com.baidu.robot.thirdparty.volleyBd;

public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError() {
    }
}
