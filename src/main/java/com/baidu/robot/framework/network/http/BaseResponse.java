/*
 * Status, message and data of one request's outcome. status defaults to 0, which counts as neither
 * success nor not-logged-in.
 */
package com.baidu.robot.framework.network.http;

/**
 * Outcome of a request: a status (200 for success), the server's message and the parsed data.
 */
public class BaseResponse {

    private int status;
    private String msg;
    /**
     * Typed as Object, so the reader casts it to the type its parser produces, such as
     * ChatHistoryResponse.
     */
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return status == 200;
    }

    /**
     * ResponseParser turns the server's "not logged in" status 2 into 5005.
     */
    public boolean isNoLogin() {
        return status == 5005;
    }
}
