/*
 * Mutable holder for one outgoing message, filled through setters and read back through getters.
 * Only getQueryType interprets a value; every other accessor stores or returns the field as given,
 * with no copy or validation. Query text, hint id, speech id, system name, image-search result and
 * service name start empty. The image, content-type, source, intent and supported-type fields
 * start null, and location and the AIS switch start at 0, so readers should handle null on any
 * field never set.
 */
package com.baidu.duersdk.message;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 需要发送的message类型
 * <p/>
 * query 需要发送的文本消息
 * queryType 查询的类型，取值如下： <br>
 * VOICE:0 语音输入<br>
 * KEYBOARD:1 键盘输入<br>
 * REEDIT:2 重新编辑<br>
 * HINT:3 点击Hint输入<br>
 * FAILRETRY:4 失败重试<br>
 * GETHISTORY : -1 获取历史消息<br>
 * hintId Hint的Id,如果是点击Hint发送,则为Hint的id,其他情况为空字符串
 * speechID 为语音ID 如果是语音进行请求传递过来 默认的语音输入为传""
 * imMessageType 这个字段用来识别特殊的Json格式文本消息 来自 JsonMessageBody 里的ImMessageType
 * wiseCall用于区别虚拟来电的语音消息类型
 * remoteImgUrl 是否是图片传输 如果是图片传输则为图片的URL 如果不是则为空
 * thumbnailImgUrl 为图片的缩略图
 * oriImageUrl 原始图片
 * contentType 传发送的文本类型
 * supportedContentType 客户端支持的资源类型
 * request_from 请求来源
 * client_query_intent 查询意图
 */

public class SendMessageData {


    private String query = "";
    /**
     * Defaults to keyboard input, so a message built without calling setQueryType is sent with the
     * typed-text query type.
     */
    private String queryType = MessageQueryType.KEYBOARD;
    private String hintId = "";
    private String speechId = "";

    /**
     * Null until set, unlike the query, hint id and speech id, which start as empty strings.
     */
    private String imMessageType;
    private boolean iswisecall;

    // 文本消息 or 图片消息
    private String remoteImgUrl;
    /**
     * Null until set, like remoteImgUrl and oriImageUrl, so a text-only message carries no image
     * fields.
     */
    private String thumbnailImgUrl;
    private String oriImageUrl;
    private String contentType;

    private String request_from;
    private String client_query_intent;
    private String localSystemName = "";    //  ”安卓，iOS/...”
    private float localLongitude = 0;        // 经度
    private float localLatitude = 0;            // 纬度

    // 直接发图片时需赋值
    private String imgsearch_result = "";   // 来自imgsearch的响应字段
    private String serviceName = "";

    private int aisSwitch = 0;//ais请求开关。0为关，1为开

    /**
     * Starts as an empty map that callers fill through the getter; setExtraParamMap replaces the
     * whole map, so passing null leaves later readers with null.
     */
    private HashMap<String, Object> extraParamMap = new HashMap<String, Object>();

    /**
     * Null until set; the getter returns the same JSONArray it was given, so later changes to that
     * array show through this object.
     */
    private JSONArray supportedContentType;

    public String getQuery() {
        return query;
    }

    public JSONArray getSupportedContentType() {
        return supportedContentType;
    }

    public void setSupportedContentType(JSONArray supportedContentType) {
        this.supportedContentType = supportedContentType;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Falls back to the unknown type "11" for a null or empty value, so readers never get an empty
     * type. For example, setQueryType("") makes this return "11", while setQueryType("7") returns
     * "7" unchanged.
     */
    public String getQueryType() {
        if (!TextUtils.isEmpty(queryType)) {
            return queryType;
        } else {
            return MessageQueryType.UNKNOW;
        }
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getHintId() {
        return hintId;
    }

    public void setHintId(String hintId) {
        this.hintId = hintId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getImMessageType() {
        return imMessageType;
    }

    public void setImMessageType(String imMessageType) {
        this.imMessageType = imMessageType;
    }

    /**
     * Named after the field rather than with a get prefix; false unless setIswisecall(true) was
     * called.
     */
    public boolean iswisecall() {
        return iswisecall;
    }

    public void setIswisecall(boolean iswisecall) {
        this.iswisecall = iswisecall;
    }

    public String getRemoteImgUrl() {
        return remoteImgUrl;
    }

    public void setRemoteImgUrl(String remoteImgUrl) {
        this.remoteImgUrl = remoteImgUrl;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public void setThumbnailImgUrl(String thumbnailUrl) {
        this.thumbnailImgUrl = thumbnailUrl;
    }

    public String getOriImageUrl() {
        return oriImageUrl;
    }

    public void setOriImageUrl(String oriImageUrl) {
        this.oriImageUrl = oriImageUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRequest_from() {
        return request_from;
    }

    public void setRequest_from(String request_from) {
        this.request_from = request_from;
    }

    public String getClient_query_intent() {
        return client_query_intent;
    }

    public void setClient_query_intent(String client_query_intent) {
        this.client_query_intent = client_query_intent;
    }

    public String getLocalSystemName() {
        return localSystemName;
    }

    public void setLocalSystemName(String localSystemName) {
        this.localSystemName = localSystemName;
    }

    public float getLocalLongitude() {
        return localLongitude;
    }

    public void setLocalLongitude(float localLongitude) {
        this.localLongitude = localLongitude;
    }

    public float getLocalLatitude() {
        return localLatitude;
    }

    public void setLocalLatitude(float localLatitude) {
        this.localLatitude = localLatitude;
    }

    public String getImgsearch_result() {
        return imgsearch_result;
    }

    public void setImgsearch_result(String imgsearch_result) {
        this.imgsearch_result = imgsearch_result;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String mServiceName) {
        this.serviceName = mServiceName;
    }

    public int getAisSwitch() {
        return aisSwitch;
    }

    public void setAisSwitch(int aisSwitch) {
        this.aisSwitch = aisSwitch;
    }


    /**
     * Returns the live map, not a copy; entries put through it become part of this message.
     */
    public HashMap<String, Object> getExtraParamMap() {
        return extraParamMap;
    }


    /**
     * Replaces the map outright rather than merging, so entries added earlier through the getter
     * are dropped.
     */
    public void setExtraParamMap(HashMap<String, Object> extraParamMap) {
        this.extraParamMap = extraParamMap;
    }


}
