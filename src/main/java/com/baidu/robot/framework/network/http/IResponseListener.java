/*
 * Callback that receives a request's result as one BaseResponse.
 */
package com.baidu.robot.framework.network.http;

public interface IResponseListener {
    void onRequestComplete(BaseResponse response);
}
