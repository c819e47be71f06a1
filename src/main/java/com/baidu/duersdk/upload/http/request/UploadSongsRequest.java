/*
 * Prepares the songs upload: a BODY-type POST of the JSON string's bytes to
 * UploadNetConfig.UPLOAD_SONGS, whose reply UploadSongsParser reads.
 */
package com.baidu.duersdk.upload.http.request;

import com.baidu.duersdk.upload.UploadNetConfig;
import com.baidu.duersdk.upload.http.parser.UploadSongsParser;
import com.baidu.robot.framework.network.http.NewAbstractRequester;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.type.RequestType;

/**
 * POSTs the caller's JSON string (the songs) as the raw body.
 */
public class UploadSongsRequest extends NewAbstractRequester {
    private String jsonObject;

    public UploadSongsRequest(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    protected AbstractParser createParser() {
        return new UploadSongsParser();
    }

    @Override
    protected RequestType setRequestType() {
        return RequestType.BODY;
    }

    @Override
    protected RobotParentRequestData createSendData() {
        // UPLOAD_SONGS alone serves as the URL; no host is prepended to it, unlike in the contacts
        // upload.
        RobotParentRequestData data = new RobotParentRequestData(UploadNetConfig.UPLOAD_SONGS);
        data.setGet(false);
        // Default-charset bytes; a null JSON string throws NullPointerException here.
        data.setBody(jsonObject.getBytes());
        return data;
    }
}
