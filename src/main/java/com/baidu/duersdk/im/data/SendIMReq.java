/*
 * Mutable holder for one sent message's outcome: an int status, two message id strings, a ctime,
 * and the request JSON it belongs to. IMSendMessageListener receives it.
 */
package com.baidu.duersdk.im.data;

import org.json.JSONObject;

public class SendIMReq {

    /**
     * Defaults to 0 until setStatus is called.
     */
    private int status;

    private String kuangim_msgid;

    private String client_msg_id;

    private long ctime;

    /**
     * Stored and returned by reference, so later changes to the JSONObject passed to setReqJson
     * show up through getReqJson.
     */
    private JSONObject reqJson;

    public JSONObject getReqJson() {
        return reqJson;
    }

    public void setReqJson(JSONObject reqJson) {
        this.reqJson = reqJson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKuangim_msgid() {
        return kuangim_msgid;
    }

    public void setKuangim_msgid(String kuangim_msgid) {
        this.kuangim_msgid = kuangim_msgid;
    }

    public String getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(String client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

}
