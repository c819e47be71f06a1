/*
 * Builds chat messages for the user's queries, sends them over HTTP and turns server replies into
 * per-bubble DuerMessage records, keeping them in a local database when the SDK config asks for
 * one. sendMessage calls createMessage to build the request JSON and its local display copy, saves
 * it with a sort key placed after the newest stored row, then posts a stripped copy; the reply
 * goes to sendHttpMessageSuccess or sendMessageFailure, which rewrite the stored row by
 * client_msg_id. Server replies, history pages and async history are split by
 * createBubbleMessageList into one row per result_list item, keyed by server id or client id, sub
 * index and user id. Every query filters on getUserId, so each logged-in user and the logged-out
 * state each see their own rows, and deletion is a msg_operation flag for logged-in users.
 * getHistory allows one history request at a time through the chatHistoryRequest field and then
 * reads the page back through getLocalHistory.
 */
package com.baidu.duersdk.message;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.constant.PreferencesKeys;
import com.baidu.duersdk.constant.QAConfig;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.db.ChatDbManager;
import com.baidu.duersdk.location.NullLocationImpl;
import com.baidu.duersdk.longconnect.LongConConstant;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.BitmapUtil;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.utils.NetWorkUtil;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.utils.Tools;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.http.impl.request.ChatHistoryRequest;
import com.baidu.robot.http.impl.request.GetChatHistoryRequest;
import com.baidu.robot.http.impl.request.GetChatMsgRequest;
import com.baidu.robot.http.impl.response.ChatHistoryResponse;
import com.baidu.robot.http.impl.response.GetChatHistoryResponse;
import com.baidu.robot.http.impl.response.GetChatMsgResponse;
import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MessageInterface; the context passed to the constructor is used for database access,
 * preferences, toasts and the clear broadcast until destory sets it to null.
 */
public class MessageManager implements MessageInterface {
    /**
     * Broadcast action that delAllMessage sends at once after wiping the current user's rows,
     * before the server reply arrives.
     */
    protected static final String ACTION_CLEAR_CHART_DATE = "com.baidu.robot.send.clearChartData";
    private static final String TAG = "MessageManager";
    /**
     * Values stored in a row's msg_operation column; every listing query keeps only rows equal to
     * MessageOperationShow, and delMessage sets MessageOperationDelete for logged-in users.
     */
    public static final int MessageOperationShow = 0;
    public static final int MessageOperationDelete = 1;

    /**
     * Values of a message's type field; createMessage always marks outgoing messages as
     * MessageTypeUser, while replies take their type from the server JSON.
     */
    public static final String MessageTypeUser = "user";
    public static final String MessageTypeServer = "server";
    /**
     * Suffix of the per-user preference key, so user "42" stores its clear time under
     * "42del_data_server_time".
     */
    private static final String KEY_DEL_DATA_SERVER_TIME = "del_data_server_time";

    private Context mContext;
    /**
     * Created once by startSocketConnect and reused on later calls, so the long connection keeps
     * getting the same listener object.
     */
    private LongConnectInterface.LonconnectLisener lonconnectLisener;
    /**
     * Gets the raw JSON text of every reply whose status is 0, after the sending listener has been
     * told of success.
     */
    private IReceiveMessageListener mReceiveMessageListener;
    /**
     * Only told of EVENT_NOT_LOGIN from the long connection; stays null until setEventListener is
     * called, and events are dropped while it is null.
     */
    private IMessageEventListener messageEventListener;

    /**
     * Drops the context and, when the database is enabled, closes the chat database manager; later
     * calls that reach the database or preferences have no context to use.
     */
    public void destory() {
        if (null != mContext) {
            mContext = null;
        }
        if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
            ChatDbManager.getInstance().destory();
        }
    }

    /**
     * Guard for getHistory: non-null while a history request is in flight, and cleared first thing
     * in that request's callback.
     */
    private ChatHistoryRequest chatHistoryRequest;



    public MessageManager(Context context) {
        mContext = context;
    }

    /**
     * Never returns null: if any step throws, the partly filled message built so far is returned,
     * possibly with no bubble raw data.
     */
    public DuerMessage createMessage(SendMessageData messageData) {
        DuerMessage duerMessage = new DuerMessage();

        try {
            // A fresh UUID per message; it becomes client_msg_id, the key that later success and
            // failure updates use to find the stored row.
            String client_msg_id = UUID.randomUUID().toString();
            // ctime is in whole seconds, e.g. 1700000000123 ms becomes 1700000000, while sort_key
            // further down is in milliseconds.
            long ctime = System.currentTimeMillis() / 1000;
            JSONObject jsonReq = new JSONObject();
            String query = messageData.getQuery();
            String queryType = messageData.getQueryType();
            String hintId = messageData.getHintId();
            String speechId = messageData.getSpeechId();
            String remoteImgUrl = messageData.getRemoteImgUrl();
            String oriImageUrl = messageData.getOriImageUrl();
            String thumbnailImgUrl = messageData.getThumbnailImgUrl();
            String contentType = messageData.getContentType();
            String imMessageType = messageData.getImMessageType();
            boolean iswisecall = messageData.iswisecall();
            jsonReq.put("appid", SdkVerifyManager.getInstance().getAppId());
            jsonReq.put("appkey", SdkVerifyManager.getInstance().getAppKey());
            jsonReq.put("sdk_ui", DuerSDKImpl.getSdkConfig().getSdkWithUi());
            jsonReq.put("sdk_init", "no");
            jsonReq.put("appname", DuerSDKImpl.getInstance().getmContext().getPackageName());
            jsonReq.put("channel_from", DuerSDKImpl.getSdkConfig().getChannelFrom());
            jsonReq.put("channel_ctag", DuerSDKImpl.getSdkConfig().getChannelCtag());
            jsonReq.put("from_client", DuerSDKImpl.getSdkConfig().getFromClient());
            jsonReq.put("hint_id", hintId);
            jsonReq.put("client_msg_id", client_msg_id);
            jsonReq.put("CUID", DuerSDKImpl.getSdkConfig().getCUID());
            jsonReq.put("operation_system", DuerSDKImpl.getSdkConfig().getOperationSystem());
            jsonReq.put("sample_name", "bear_brain_wireless");
            jsonReq.put("request_uid", DuerSDKImpl.getSdkConfig().getCUID());
            jsonReq.put("app_ver", DuerSDKImpl.getSdkConfig().getAppVersion());
            jsonReq.put("device_brand", Build.BRAND);
            jsonReq.put("device_model", Build.MODEL);
            // request_mode is only added in offline mode; otherwise the key is absent rather than
            // set to some default.
            if (DuerSDKImpl.getSdkConfig().getIsOffline()) {
                jsonReq.put("request_mode", "offline");
            }
            String graphSearch = messageData.getImgsearch_result();
            if (!TextUtils.isEmpty(graphSearch)) {
                jsonReq.put("imgsearch_result", graphSearch);
            }
            JSONArray supportedContentTypeArray = messageData.getSupportedContentType();
            if (supportedContentTypeArray != null) {
                jsonReq.put("supported_content_type", supportedContentTypeArray);
            }

            String serviceName = messageData.getServiceName();
            if (!TextUtils.isEmpty(serviceName)) {
                jsonReq.put("service_name", serviceName);
            }
            // client_query_intent must parse as a JSON object; if it does not, the exception is
            // caught here and neither it nor request_from is sent, while the rest of the request
            // is still built.
            if (!TextUtils.isEmpty(messageData.getRequest_from())
                    && !TextUtils.isEmpty(messageData.getClient_query_intent())) {
                try {
                    JSONObject client_query_intent = new JSONObject(messageData.getClient_query_intent());
                    jsonReq.put("client_query_intent",
                            client_query_intent);
                    jsonReq.put("request_from", messageData.getRequest_from());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An image message sends an image URL as request_query, the remote URL when present,
            // else the thumbnail; a text message sends the query text.
            if (!TextUtils.isEmpty(contentType)) {
                if (!TextUtils.isEmpty(remoteImgUrl)) {
                    jsonReq.put("request_query", remoteImgUrl);
                } else {
                    jsonReq.put("request_query", thumbnailImgUrl);
                }
                jsonReq.put("content_type", contentType);
            } else {
                jsonReq.put("request_query", query);
            }
            // speech_id is sent only for voice queries that carry one.
            if (MessageQueryType.VOICE.equals(queryType) && !TextUtils.isEmpty(speechId)) {
                jsonReq.put("speech_id", speechId);
            }
            jsonReq.put("query_type", queryType);
            jsonReq.put("debug", QAConfig.getIsImdebug(mContext));
            jsonReq.put("ais_switch", messageData.getAisSwitch());
            try {
                jsonReq.put("network_status", NetWorkUtil.netState(DuerSDKImpl.getInstance().getmContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // BDUSS is always present in the request, as an empty string when the login has none.
            String bduss = DuerSDKImpl.getLogin().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                jsonReq.put("BDUSS", bduss);
            } else {
                jsonReq.put("BDUSS", "");
            }
            // A location given by the caller is sent and also saved to preferences under the
            // NullLocationImpl keys; otherwise the SDK location provider's current coordinates are
            // used and nothing is saved.
            if (!TextUtils.isEmpty(messageData.getLocalSystemName())) {
                jsonReq.put("location_system", messageData.getLocalSystemName());
                jsonReq.put("longitude", messageData.getLocalLongitude());
                jsonReq.put("latitude", messageData.getLocalLatitude());
                PreferenceUtil.saveString(mContext, NullLocationImpl.LOC_SYSTYPE_KEY,
                        messageData.getLocalSystemName());
                PreferenceUtil.saveFloat(mContext, NullLocationImpl.LOC_LONGITUDE_KEY,
                        messageData.getLocalLongitude());
                PreferenceUtil.saveFloat(mContext, NullLocationImpl.LOC_LATITUDE_KEY,
                        messageData.getLocalLatitude());
            } else {
                jsonReq.put("location_system", DuerSDKImpl.getLocation().getLocationInfo().coorType);
                jsonReq.put("longitude", DuerSDKImpl.getLocation().getLocationInfo().longitude);
                jsonReq.put("latitude", DuerSDKImpl.getLocation().getLocationInfo().latitude);
            }
            String searchboxVer = DuerSDKImpl.getSdkConfig().getBoxVersion();
            if (!TextUtils.isEmpty(searchboxVer)) {
                jsonReq.put("searchbox_ver", searchboxVer);
            }
            if (!TextUtils.isEmpty(imMessageType)) {

                jsonReq.put("im_type", imMessageType);
            }
            // For this call type opentype is sent as an empty string; other calls leave it out.
            if (iswisecall ) {
                jsonReq.put("opentype", "");
            }

            // A user message is a single bubble, so its sub index is always 0, matching the _idx
            // stored in the JSON.
            int subMsgId = 0;
            jsonReq.put("_idx", subMsgId);
            // _idx, _status, type, ctime, _ori_image, result_list and sort_key are local display
            // fields; sendMessage strips them again before posting.
            jsonReq.put("_status", "sending");
            jsonReq.put("type", MessageTypeUser);
            jsonReq.put("ctime", ctime);
            String resultType = "";
            // The local result_list holds one bubble so the outgoing message can be drawn like a
            // reply: an img_comm bubble with the thumbnail, or a txt bubble whose answer is
            // request_query.
            if ( !TextUtils.isEmpty(contentType)) {
                resultType = "img_comm";
                jsonReq.put("_ori_image", oriImageUrl);
                JSONObject jsonObject = new JSONObject();
                JSONObject result_content = new JSONObject();
                jsonObject.put("result_type", resultType);

                JSONArray imgArray = new JSONArray();
                imgArray.put(thumbnailImgUrl);
                result_content.put("imgs", imgArray);

                jsonObject.put("result_content", result_content);

                JSONArray array = new JSONArray();
                array.put(jsonObject);
                jsonReq.put("result_list", array);
            } else {
                resultType = "txt";

                JSONObject jsonObject = new JSONObject();
                JSONObject result_content = new JSONObject();
                jsonObject.put("result_type", resultType);
                // Reads back request_query rather than the query variable, so a text bubble shows
                // exactly what was sent.
                result_content.put("answer", jsonReq.opt("request_query"));
                jsonObject.put("result_content", result_content);

                JSONArray array = new JSONArray();
                array.put(jsonObject);
                jsonReq.put("result_list", array);
            }
            // Extra parameters are copied last, so they can replace any key set above; only
            // String, Integer and Float values are copied, and entries with empty keys, null
            // values or other types are skipped.
            if ( messageData.getExtraParamMap() != null && messageData.getExtraParamMap().size() > 0) {
                HashMap<String, Object> extraMap = messageData.getExtraParamMap();
                Iterator iter = extraMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && ( value != null)) {
                        if ( value instanceof String) {
                            jsonReq.put(key, value);
                        } else if ( value instanceof Integer) {
                            jsonReq.put(key, value);
                        } else if ( value instanceof Float) {
                            // A Float is widened to double before it goes into the JSON object.
                            jsonReq.put(key, ((Float) value).doubleValue());
                        }
                    }
                }
            }

            // A provisional millisecond key; sendMessage replaces it with getSendingMessageSortKey
            // before saving when the database is used.
            long sortKey = System.currentTimeMillis();
            jsonReq.put("sort_key", sortKey);

            duerMessage.setSort_key(sortKey);
            duerMessage.setClient_msg_id(client_msg_id);
            duerMessage.setSub_msg_id(String.valueOf(subMsgId));
            duerMessage.setType(MessageTypeUser);
            duerMessage.setResult_type(resultType);
            duerMessage.setCtime(ctime);
            duerMessage.setQuery_type(queryType);
            duerMessage.setUserid(getUserId());
            duerMessage.setBubble_raw_data(jsonReq.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }

    /**
     * Returns the built message at once; the HTTP result arrives later through the listener, which
     * gets exactly one status call when the response listener runs and reaches a result: success
     * for status 0, failure for any other status or for a transport error.
     */
    @Override
    public DuerMessage sendMessage(final SendMessageData messageData,
                        final ISendMessageFinishListener listener) {
        final DuerMessage duerMessage = createMessage(messageData);

        try {
            if (DuerSDKImpl.getSdkConfig().isNeedDataBase() && (duerMessage != null)) {
                // GETHISTORY and NORMALENTER requests are sent but never stored as chat rows.
                if (!MessageQueryType.GETHISTORY.equals(duerMessage.getQuery_type()) && !MessageQueryType.NORMALENTER.equals(duerMessage.getQuery_type())) {
                    // Re-keys the message to sit after the newest stored row, so a send made right
                    // after a reply whose server-derived key is larger still sorts last; the JSON
                    // copy is updated too so both stay equal.
                    long sortKey = getSendingMessageSortKey();
                    JSONObject bubbleRawDataJson = new JSONObject(duerMessage.getBubble_raw_data());
                    bubbleRawDataJson.put("sort_key", sortKey);
                    duerMessage.setSort_key(sortKey);
                    duerMessage.setBubble_raw_data(bubbleRawDataJson.toString());

                    // Updates a row that already has this client_msg_id for the user, otherwise
                    // inserts, so a message is not stored twice.
                    DuerMessage tempMessage = getDuerMessageWithClientMsgId(duerMessage.getClient_msg_id());
                    if ( tempMessage != null ) {
                        updateMessageToDBWithClientMsgId(duerMessage);
                    } else {
                        ChatDbManager.getFinalDb(mContext).save(duerMessage);
                    }
                }
            }

            if (duerMessage != null) {
                String bubbleRawData = duerMessage.getBubble_raw_data();
                JSONObject bubbleRawDataJson = new JSONObject(bubbleRawData);

                // Removes the local-only fields createMessage added, so the server receives just
                // the request fields.
                bubbleRawDataJson.remove("sort_key");
                bubbleRawDataJson.remove("_idx");
                bubbleRawDataJson.remove("_status");
                bubbleRawDataJson.remove("type");
                bubbleRawDataJson.remove("ctime");
                bubbleRawDataJson.remove("_ori_image");
                bubbleRawDataJson.remove("result_list");

                String url = DuerSDKImpl.getSdkConfig().getSendMessageUrl();
                boolean isDebugHost = PreferenceUtil.getBoolean(mContext, PreferencesKeys.prkey_isdebughost, false);
                // When the debug-host preference is on, the configured send URL is replaced by the
                // stored debug host, which is an empty string if none was saved.
                if (isDebugHost) {
                    url = PreferenceUtil.getString(mContext, PreferencesKeys.prkey_debughost, "");
                }

                GetChatMsgRequest chatMsgRequest = new GetChatMsgRequest(url, bubbleRawDataJson);
                AppLogger.w("VoiceImpl", "start send message:" + System.currentTimeMillis());
                chatMsgRequest.StartRequest(new IResponseListener() {
                    @Override
                    public void onRequestComplete(BaseResponse response) {
                        try {
                            if (response != null && response.isSuccess()
                                    && response.getData() instanceof GetChatMsgResponse) {
                                GetChatMsgResponse chatMsgResponse = (GetChatMsgResponse) response.getData();

                                JSONObject jsonObj = chatMsgResponse.getMsgJsonObj();

                                AppLogger.w("VoiceImpl", "receive message:" + System.currentTimeMillis());
                                AppLogger.w("VoiceImpl", "receive message content:" + jsonObj.toString());
                                if (null != jsonObj) {
                                    int status = jsonObj.getInt("status");
                                    // Only status 0 counts as success; any other status passes the
                                    // reply JSON to the failure path as the error.
                                    if (0 == status) {
                                        sendHttpMessageSuccess(duerMessage, jsonObj, listener);

                                        // The receive listener is called after the sending
                                        // listener, with the reply's JSON text.
                                        if ( mReceiveMessageListener != null ) {
                                            mReceiveMessageListener.messageReceive(jsonObj.toString());
                                        }
                                    } else {
                                        sendMessageFailure(duerMessage, jsonObj, listener);
                                    }
                                }
                            } else {
                                // A failed or unexpected response is reported as a built error
                                // object with status 1350 and msg "network error".
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("status", 1350);
                                jsonObject.put("msg", "network error");
                                sendMessageFailure(duerMessage, jsonObject, listener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }

    /**
     * Reports whatever the SDK's long connection says about its availability.
     */
    @Override
    public boolean isSocketMsgAvailable() {
        return DuerSDKImpl.getLongConnect().isAvailable();
    }

    @Override
    public void setReceiveMessageListener(IReceiveMessageListener listener) {
        mReceiveMessageListener = listener;
    }

    @Override
    public void setEventListener(IMessageEventListener listener) {
        messageEventListener = listener;
    }

    /**
     * Can be called more than once: the listener is built only the first time, but
     * setReceiveLisener and startConnect run on every call.
     */
    @Override
    public void startSocketConnect() {
        if (lonconnectLisener == null) {
            lonconnectLisener = new LongConnectInterface.LonconnectLisener() {

                @Override
                public void onReceiveMessage(String msgJsonStr) {
                    // Messages from the long connection are only logged here; they do not reach
                    // mReceiveMessageListener.
                    AppLogger.w(TAG, "socketConnect-onReceiveMessage:" + msgJsonStr);
                }

                @Override
                public void onEvent(int eventCode, String eventMsg) {
                    AppLogger.w(TAG, "startSocketConnect-onEvent:" + eventCode);
                    if (messageEventListener != null) {
                        // Only the not-logged-in code is translated to the message event code;
                        // every other event code is ignored.
                        switch (eventCode) {
                            case LongConConstant.EVENT_NOT_LOGIN:
                                messageEventListener.onEvent(IMessageEventListener.EVENT_NOT_LOGIN);
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        }
        DuerSDKImpl.getLongConnect().setReceiveLisener(lonconnectLisener);
        DuerSDKImpl.getLongConnect().startConnect();
    }

    /**
     * The where clause has no sub_msg_id, so every row of this user with the same client_msg_id
     * gets the message's fields.
     */
    private void updateMessageToDBWithClientMsgId(DuerMessage duerMessage) {
        try {
            if ((duerMessage != null)) {
                ChatDbManager.getFinalDb(mContext).update(duerMessage,
                        "client_msg_id=" + sqlString(duerMessage.getClient_msg_id()) + " AND userid="
                                + sqlString(getUserId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the user's highest stored sort_key plus one, e.g. a newest key of 1700000000500
     * gives 1700000000501; with no rows, a key of 0 or less, or a database error it falls back to
     * the current time in milliseconds.
     */
    private long getSendingMessageSortKey() {
        long sort_key = System.currentTimeMillis();

        try {
            List<DuerMessage> tmpList = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    "userid=" + sqlString(getUserId()), "sort_key desc");

            if (tmpList != null && tmpList.size() > 0) {
                DuerMessage duerMessage = tmpList.get(0);

                if (duerMessage.getSort_key() > 0) {
                    sort_key = duerMessage.getSort_key() + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sort_key;
    }

    // For an id of the form "first_second" the key is the first part followed by
    // the first three characters of the second part.
    private long getSortKeyWithServerId(String serverId) {
        // Fallback used when the id is empty, has no underscore, does not split into exactly two
        // parts or does not parse.
        long sortKey = System.currentTimeMillis();

        try {
            if (!TextUtils.isEmpty(serverId) && (serverId.indexOf("_") != -1)) {
                String[] parts = serverId.split("_");

                // An id with two underscores splits into three parts and keeps the current-time
                // fallback.
                if (parts.length == 2) {
                    String firstPart = parts[0];
                    String secondPart = parts[1];
                    StringBuilder stringBuilder = new StringBuilder(firstPart);
                    // With a second part shorter than three characters substring throws and the
                    // fallback stays; e.g. "1500000000_123456" gives the string "1500000000123"
                    // and the key 1500000000123.
                    stringBuilder.append(secondPart.substring(0, 3));

                    String sortKeyStr = stringBuilder.toString();
                    sortKey = Long.parseLong(sortKeyStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sortKey;
    }

    /**
     * Logged-out users get the empty string, so their rows are stored and queried under userid ''.
     */
    private String getUserId() {
        String userId = DuerSDKImpl.getLogin().getBaiduUid();

        if (!DuerSDKImpl.getLogin().isLogin()) {
            userId = "";
        }
        return userId;
    }

    /**
     * Wraps the value in single quotes and doubles any quotes inside it, so "a'b" becomes 'a''b';
     * a null value becomes the quoted text 'null' because of String.valueOf.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the first stored row with this server id for the current user, in database order, or
     * null when none matches or the query fails.
     */
    private DuerMessage getDuerMessageWithServerId(String serverId) {
        DuerMessage duerMessage = null;
        try {
            List<DuerMessage> tmpList = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    "server_id=" + sqlString(serverId) + " AND userid=" + sqlString(getUserId()));

            if (tmpList != null && tmpList.size() > 0) {
                duerMessage = tmpList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }

    /**
     * Returns the first stored row with this client_msg_id for the current user, or null when none
     * matches or the query fails.
     */
    private DuerMessage getDuerMessageWithClientMsgId(String client_msg_id) {
        DuerMessage duerMessage = null;
        try {
            List<DuerMessage> tmpList = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    "client_msg_id=" + sqlString(client_msg_id) + " AND userid=" + sqlString(getUserId()));

            if (tmpList != null && tmpList.size() > 0) {
                duerMessage = tmpList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }

    /**
     * Same storage step as inside sendMessage, but always inserts and never checks for an existing
     * client_msg_id row.
     */
    public void saveSendMessage(DuerMessage duerMessage) {
        try {
            if (DuerSDKImpl.getSdkConfig().isNeedDataBase() && (duerMessage != null)) {
                // GETHISTORY and NORMALENTER messages are skipped, as in sendMessage.
                if (!MessageQueryType.GETHISTORY.equals(duerMessage.getQuery_type()) && !MessageQueryType.NORMALENTER.equals(duerMessage.getQuery_type())) {
                    long sortKey = getSendingMessageSortKey();
                    JSONObject bubbleRawDataJson = new JSONObject(duerMessage.getBubble_raw_data());
                    bubbleRawDataJson.put("sort_key", sortKey);
                    duerMessage.setSort_key(sortKey);
                    duerMessage.setBubble_raw_data(bubbleRawDataJson.toString());

                    ChatDbManager.getFinalDb(mContext).save(duerMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adopts the server's view of the message: its sort key is derived from the reply id and its
     * ctime from the reply, then the stored row is rewritten before the listener hears of success.
     */
    private void sendHttpMessageSuccess(DuerMessage duerMessage, JSONObject resJson,
                                        ISendMessageFinishListener listener) {
        try {
            if (duerMessage != null && (resJson != null)) {
                // optString gives "" when the reply has no id, which makes getSortKeyWithServerId
                // fall back to the current time.
                String serverId = resJson.optString("id");
                duerMessage.setSort_key(getSortKeyWithServerId(serverId));
                long ctime = resJson.optLong("ctime");
                duerMessage.setCtime(ctime);
                String bubbleRawData = duerMessage.getBubble_raw_data();

                if (!TextUtils.isEmpty(bubbleRawData)) {
                    JSONObject bubbleRawDataJson = new JSONObject(bubbleRawData);
                    // Putting null removes _status from the JSON, clearing the "sending" state set
                    // by createMessage.
                    bubbleRawDataJson.put("_status", null);
                    bubbleRawDataJson.put("ctime", ctime);
                    duerMessage.setBubble_raw_data(bubbleRawDataJson.toString());
                }

                if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                    // Matches by client_msg_id and user only; for GETHISTORY or NORMALENTER sends
                    // no row was saved, so nothing is updated.
                    updateMessageToDBWithClientMsgId(duerMessage);
                }
                if (listener != null) {
                    listener.messageSendStatus(ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDSUCESS, duerMessage,
                            null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the message as failed in its JSON and in the database, then hands the listener the
     * error JSON; does nothing when the message is null.
     */
    public void sendMessageFailure(DuerMessage duerMessage, JSONObject errorJson,
                                   ISendMessageFinishListener listener) {
        try {
            if (duerMessage != null) {
                String bubbleRawData = duerMessage.getBubble_raw_data();

                if (!TextUtils.isEmpty(bubbleRawData)) {
                    JSONObject bubbleRawDataJson = new JSONObject(bubbleRawData);
                    // send_fail replaces the sending state so the stored bubble reflects the
                    // failed send.
                    bubbleRawDataJson.put("_status", "send_fail");
                    duerMessage.setBubble_raw_data(bubbleRawDataJson.toString());
                }

                if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                    updateMessageToDBWithClientMsgId(duerMessage);
                }

                if (listener != null) {
                    listener.messageSendStatus(ISendMessageFinishListener.MSG_SENDSTATUS.MSG_SENDFAILURE, duerMessage,
                            errorJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the reply-level fields shared by all bubbles of one reply; index becomes sub_msg_id
     * so bubbles of the same reply are told apart, and userid is the current user, not a value
     * from the reply.
     */
    private DuerMessage createSingleBubbleMessage(JSONObject receiveJson, int index) {
        DuerMessage duerMessage = new DuerMessage();

        try {
            duerMessage.setSort_key(getSortKeyWithServerId(receiveJson.optString("id")));
            duerMessage.setServer_id(receiveJson.optString("id"));
            duerMessage.setClient_msg_id(receiveJson.optString("client_msg_id"));
            duerMessage.setSub_msg_id(String.valueOf(index));
            duerMessage.setKuangim_msgid(receiveJson.optString("kuangim_msgid"));
            duerMessage.setType(receiveJson.optString("type"));
            duerMessage.setCtime(receiveJson.optLong("ctime"));
            duerMessage.setQuery_type(receiveJson.optString("query_type"));
            duerMessage.setLogid(receiveJson.optString("logid"));
            duerMessage.setUserid(getUserId());
            duerMessage.setInstant(receiveJson.optString("instant"));
            duerMessage.setInstant_url(receiveJson.optString("instant_url"));
            duerMessage.setInstant_type(receiveJson.optString("instant_type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }

    /**
     * Returns an empty list for a null reply and never returns null; with isNeedUpDataMessage
     * true, rows that already exist are overwritten, which is how history sync refreshes them.
     */
    public List<DuerMessage> createBubbleMessageList(JSONObject receiveJson, boolean isNeedUpDataMessage) {
        List<DuerMessage> receiveList = new ArrayList<DuerMessage>();

        try {
            if ((receiveJson != null)) {
                // A reply with no or empty result_list takes the else branch below: one bubble
                // holding the whole JSON, and nothing is written to the database.
                JSONArray result_list = receiveJson.optJSONArray("result_list");

                if (result_list != null && result_list.length() > 0) {
                    for (int index = 0; index < result_list.length(); index++) {
                        DuerMessage duerMessage = createSingleBubbleMessage(receiveJson, index);
                        JSONObject resultListItem = result_list.optJSONObject(index);

                        if (resultListItem != null) {
                            duerMessage.setResult_type(resultListItem.optString("result_type"));
                            duerMessage.setSource_type(resultListItem.optString("source_type"));
                            duerMessage.setSource_sub_type(resultListItem.optString("source_sub_type"));
                            duerMessage.setBatch_id(resultListItem.optString("batch_id"));
                        }

                        // Copies the whole reply through its text so removing result_list here
                        // leaves receiveJson intact for the next index.
                        JSONObject singleBubbleRawDataJson = new JSONObject(receiveJson.toString());
                        singleBubbleRawDataJson.remove("result_list");

                        JSONArray newResultList = new JSONArray();
                        // Each bubble's JSON keeps only its own result item plus its _idx and
                        // sort_key, e.g. item 2 of a three-item reply is stored with _idx 2 and a
                        // one-element result_list.
                        newResultList.put(result_list.optJSONObject(index));
                        singleBubbleRawDataJson.put("result_list", newResultList);
                        singleBubbleRawDataJson.put("_idx", index);

                        singleBubbleRawDataJson.put("sort_key", duerMessage.getSort_key());
                        duerMessage.setBubble_raw_data(singleBubbleRawDataJson.toString());

                        // Without the database every bubble is returned; with it, the existing row
                        // decides both storage and visibility.
                        if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                            DuerMessage tmpMessage = messageByServerIdOrClientMsgIdAndSubMsgId(
                                    duerMessage.getServer_id(), duerMessage.getClient_msg_id(),
                                    duerMessage.getSub_msg_id());

                            // Command and alert results, and GETHISTORY or NORMALENTER replies,
                            // are returned but never stored.
                            if (!MessageQueryType.GETHISTORY.equals(duerMessage.getQuery_type()) && !MessageQueryType.NORMALENTER.equals(duerMessage.getQuery_type())
                                    && !"command".equals(duerMessage.getResult_type())
                                    && !"alert".equals(duerMessage.getResult_type())) {

                                if (tmpMessage == null) {
                                    ChatDbManager.getFinalDb(mContext).save(duerMessage);
                                } else if (isNeedUpDataMessage) {
                                    duerMessage.setMsg_operation(tmpMessage.getMsg_operation());
                                    ChatDbManager.getFinalDb(mContext)
                                            .update(duerMessage,

                                                    serverIdOrClientMsgIdWhere(duerMessage.getServer_id(),
                                                            duerMessage.getClient_msg_id()) + " AND sub_msg_id="
                                                            + sqlString(duerMessage.getSub_msg_id()) + " AND userid="
                                                            + sqlString(getUserId()));
                                }
                            }
                            // A bubble whose stored row is marked deleted is left out of the
                            // result, even when it was not rewritten.
                            if (tmpMessage != null) {
                                if (MessageOperationShow == tmpMessage.getMsg_operation()) {
                                    receiveList.add(duerMessage);
                                }
                            } else {
                                receiveList.add(duerMessage);
                            }
                        } else {
                            receiveList.add(duerMessage);
                        }
                    }
                } else {
                    // Fallback bubble with sub index 0 and the reply's own sort key, not stored in
                    // the database.
                    DuerMessage duerMessage = createSingleBubbleMessage(receiveJson, 0);
                    JSONObject singleBubbleRawDataJson = new JSONObject(receiveJson.toString());
                    duerMessage.setBubble_raw_data(singleBubbleRawDataJson.toString());
                    receiveList.add(duerMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return receiveList;
    }

    /**
     * Used for async history, so existing rows are never overwritten here;
     * dealGetAsyncHistorySuccess deletes them first so they are saved again.
     */
    private List<DuerMessage> receiveMessage(JSONObject receiveJson) {
        return createBubbleMessageList(receiveJson, false);
    }

    /**
     * Finds one bubble by server id or client id together with its sub index and the current user;
     * returns the first match or null.
     */
    private DuerMessage messageByServerIdOrClientMsgIdAndSubMsgId(String serverId, String clientMsgId, String subMsgId) {
        DuerMessage duerMessage = null;

        try {
            String whereStr = serverIdOrClientMsgIdWhere(serverId, clientMsgId);

            List<DuerMessage> tmpList = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    whereStr + " AND sub_msg_id=" + sqlString(subMsgId) + " AND userid=" + sqlString(getUserId()));
            if (tmpList != null && tmpList.size() > 0) {
                duerMessage = tmpList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }

    /**
     * An empty id is left out. The lookup above, a history sync's update and delMessage select the
     * same rows through it.
     */
    private static String serverIdOrClientMsgIdWhere(String serverId, String clientMsgId) {
        // Builds "server_id=... OR client_msg_id=..." from whichever ids are non-empty, returning
        // "" when both are empty.
        String whereStr = "";

        if (!TextUtils.isEmpty(serverId)) {
            whereStr = "server_id=" + sqlString(serverId);
        }

        if (!TextUtils.isEmpty(clientMsgId)) {
            if (!TextUtils.isEmpty(whereStr)) {
                // With both ids, e.g. "s1" and "c1", the result is "(server_id='s1' OR
                // client_msg_id='c1')"; the brackets keep the OR grouped when callers append AND
                // clauses.
                whereStr = "(" + whereStr + " OR client_msg_id=" + sqlString(clientMsgId) + ")";
            } else {
                whereStr += "client_msg_id=" + sqlString(clientMsgId);
            }
        }
        return whereStr;
    }

    /**
     * Requests one message's full content by server id; the answer goes to the success handler
     * when the response carries an object, and to the error handler otherwise.
     */
    public void launchGetAsyncHistoryRequest(final String serverId, final IAsyncMsgListener asyncMsgListener) {
        try {
            GetChatHistoryRequest getChatHistoryRequest = new GetChatHistoryRequest(serverId);

            getChatHistoryRequest.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    try {
                        if (response != null && response.isSuccess()
                                && response.getData() instanceof GetChatHistoryResponse) {
                            GetChatHistoryResponse getChatHistoryResponse = (GetChatHistoryResponse) response
                                    .getData();
                            JSONObject msg = getChatHistoryResponse.getObj();

                            // A successful response without an object is treated the same as a
                            // failed request.
                            if (msg != null) {
                                dealGetAsyncHistorySuccess(serverId, msg, asyncMsgListener);
                            } else {
                                dealGetAsyncHistoryError(serverId, response.getStatus(), asyncMsgListener);
                            }
                        } else {
                            dealGetAsyncHistoryError(serverId, response.getStatus(), asyncMsgListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all stored bubbles of this server id for the user with the freshly received ones,
     * then gives the listener the list createBubbleMessageList returns.
     */
    private void dealGetAsyncHistorySuccess(String serverId, JSONObject receiveJson,
                                            IAsyncMsgListener asyncMsgListener) {
        try {
            // The delete must come first: receiveMessage does not overwrite existing rows, so
            // without it the old bubbles would stay.
            ChatDbManager.getFinalDb(mContext)
                    .deleteByWhere(DuerMessage.class, "server_id=" + sqlString(serverId) + " AND userid="
                            + sqlString(getUserId()));

            List<DuerMessage> receiveList = receiveMessage(receiveJson);

            if (asyncMsgListener != null) {
                asyncMsgListener.messageReceiveSuccess(receiveList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the first stored bubble of this server id as load_fail and tells the listener; when no
     * such row exists or it has no raw data, the listener is not called.
     */
    private void dealGetAsyncHistoryError(String serverId, int status, IAsyncMsgListener asyncMsgListener) {
        try {
            DuerMessage duerMessage = getDuerMessageWithServerId(serverId);

            if (duerMessage != null) {
                String bubbleRawData = duerMessage.getBubble_raw_data();

                if (!TextUtils.isEmpty(bubbleRawData)) {
                    JSONObject bubbleRawDataJson = new JSONObject(bubbleRawData);

                    if (bubbleRawDataJson != null) {
                        bubbleRawDataJson.put("_status", "load_fail");
                        duerMessage.setBubble_raw_data(bubbleRawDataJson.toString());

                        if (DuerSDKImpl.getSdkConfig().isNeedDataBase()) {
                            // The update is narrowed by sub_msg_id, so only that one bubble
                            // changes, not every bubble of the reply.
                            ChatDbManager.getFinalDb(mContext).update(duerMessage,
                                    "server_id=" + sqlString(duerMessage.getServer_id()) + " AND sub_msg_id="
                                            + sqlString(duerMessage.getSub_msg_id()) + " AND userid="
                                            + sqlString(getUserId()));
                        }

                        if (asyncMsgListener != null) {
                            asyncMsgListener.messageReceiveFailure(duerMessage);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and encodes the image on a background thread, then starts the upload on the UI thread;
     * when the file is missing or encoding yields nothing, no upload starts and the listener is
     * never called.
     */
    public void uploadImg(final String localFilePath, final ImageUploadManager.ImageUploadListener listener) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    String imgFilePath = localFilePath;
                    File imgFile = new File(imgFilePath);
                    if (!imgFile.exists()) {
                        return null;
                    }

                    byte[] rawSource = null;
                    // The limit is 500 KiB, 512000 bytes; e.g. a 600 KB file of 614400 bytes is
                    // re-encoded through BitmapUtil with the values 1000, 1000 and 85, while a 300
                    // KB file is sent as its raw bytes.
                    int maxLength = 500 * 1024;
                    if (imgFile.length() > maxLength) {
                        BitmapUtil bmpUtil = new BitmapUtil();
                        rawSource = bmpUtil.compressBitmapToBytes(imgFilePath, 1000, 1000, 85);
                    } else {
                        rawSource = FileUtil.File2byte(imgFilePath);
                    }

                    if (rawSource == null) {
                        return null;
                    }
                    String base64Str = Base64.encodeToString(rawSource, Base64.DEFAULT);
                    // The Base64 text is passed through Tools.getDisorderByte, and its byte result
                    // is what the upload sends.
                    return Tools.getDisorderByte(base64Str);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }).onSuccess(new Continuation<Object, Object>() {
            // onSuccess runs this only when the background task completed without error;
            // Task.UI_THREAD_EXECUTOR makes ImageUploadManager get created and started on the main
            // thread.
            @Override
            public Object then(Task<Object> task) throws Exception {
                try {
                    if (task != null && task.getResult() != null) {
                        byte[] mixedBuffer = (byte[]) task.getResult();
                        ImageUploadManager imageUploadManager = new ImageUploadManager(mContext, listener);
                        imageUploadManager.startUpload(mixedBuffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Removes one bubble chosen by server id or client id plus sub index; nothing happens when no
     * row matches.
     */
    public void delMessage( String serverId, String clientMsgId, String subMsgId) {
        try {
            String whereStr = serverIdOrClientMsgIdWhere(serverId, clientMsgId);

            List<DuerMessage> tmpList = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    whereStr + " AND sub_msg_id=" + sqlString(subMsgId) + " AND userid=" + sqlString(getUserId()));

            if (tmpList != null && tmpList.size() > 0) {
                DuerMessage duerMessage = tmpList.get(0);

                // A logged-in user's row is kept but flagged deleted, which getLocalHistory and
                // the other listings filter out and history sync preserves; a logged-out row is
                // removed outright.
                if (!TextUtils.isEmpty(getUserId())) {
                    duerMessage.setMsg_operation(MessageOperationDelete);

                    ChatDbManager.getFinalDb(mContext).update(duerMessage,
                            whereStr + " AND sub_msg_id=" + sqlString(subMsgId) + " AND userid=" + sqlString(getUserId()));
                } else {
                    ChatDbManager.getFinalDb(mContext).deleteByWhere(DuerMessage.class,
                            whereStr + " AND sub_msg_id=" + sqlString(subMsgId) + " AND userid=" + sqlString(getUserId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the current user's chat both locally and for later history syncs by recording a clear
     * time.
     */
    public void delAllMessage() {
        try {
            // Deletes every row of the current user, including rows flagged deleted.
            ChatDbManager.getFinalDb(mContext).deleteByWhere(DuerMessage.class, "userid=" + sqlString(getUserId()));

            // Stores the local time first so a clear time exists even if the server call below
            // fails; for a logged-out user nothing is stored.
            setDelDataServerTime(System.currentTimeMillis());

            // A request from time 0 is made only to learn the server's clock; a non-zero
            // server_time then replaces the local clear time.
            ChatHistoryRequest chatHistoryRequest = new ChatHistoryRequest(0L);
            chatHistoryRequest.StartRequest(new IResponseListener() {
                @Override
                public void onRequestComplete(BaseResponse response) {
                    try {
                        if (response != null && response.isSuccess()
                                && response.getData() instanceof ChatHistoryResponse) {
                            ChatHistoryResponse chatHistoryResponse = (ChatHistoryResponse) response.getData();
                            if (null != chatHistoryResponse && 0 != chatHistoryResponse.getServer_time()) {
                                setDelDataServerTime(chatHistoryResponse.getServer_time());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The broadcast is sent right after the local delete, without waiting for the server
            // reply.
            Intent intent = new Intent();
            intent.setAction(ACTION_CLEAR_CHART_DATE);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the clear time under the user id plus the key suffix; does nothing for a logged-out
     * user.
     */
    private void setDelDataServerTime(long delServerTime) {
        try {
            String userId = getUserId();
            if (!TextUtils.isEmpty(userId)) {
                PreferenceUtil.saveLong(mContext, userId + KEY_DEL_DATA_SERVER_TIME, delServerTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored clear time for the current user, or 0 when logged out or never cleared.
     */
    private long getDelDataServerTime() {
        String userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            return PreferenceUtil.getLong(mContext, userId + KEY_DEL_DATA_SERVER_TIME, 0);
        } else {
            return 0;
        }
    }

    /**
     * Returns up to 20 visible rows of the current user, oldest first, or null if the query fails.
     */
    public List<DuerMessage> getLocalHistory( long ctime) {
        List<DuerMessage> tmpList = null;
        try {
            // ctime in seconds is turned into the millisecond scale of sort_key, e.g. 1700000000
            // becomes 1700000000000; with 0 there is no upper bound and the newest 20 rows are
            // returned.
            long sortKey = ctime * 1000;
            int defaultLocalHistorySize = 20;
            String whereStr = "";
            if (sortKey > 0) {
                whereStr = " AND sort_key <= " + sortKey;
            }

            // Newest rows are selected with the limit and then reversed, so the page ends at the
            // bound and is returned in ascending order.
            tmpList = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    "userid=" + sqlString(getUserId()) + " AND msg_operation = " + MessageOperationShow + whereStr,
                    "sort_key desc, sub_msg_id desc, type asc limit " + defaultLocalHistorySize);
            if (tmpList != null && tmpList.size() > 0) {
                Collections.reverse(tmpList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpList;
    }

    /**
     * Logged in, it fetches history from the server, merges it into the database and reads the
     * page locally; logged out, or after a failed request, the listener is called only when time
     * is non-zero.
     */
    public void getHistory( final long time, final IGetHistoryListener listener) {
        try {
            if (DuerSDKImpl.getLogin().isLogin()) {
                // A call made while a request is pending returns at once and its listener is never
                // called.
                if (chatHistoryRequest != null) {
                    return;
                }

                chatHistoryRequest = new ChatHistoryRequest(time);
                // A stored clear time is sent as delFrom; when it is 0 it is not set.
                long delFrom = getDelDataServerTime();
                if (delFrom > 0) {
                    chatHistoryRequest.setDelFrom(delFrom);
                }

                chatHistoryRequest.StartRequest(new IResponseListener() {
                    @Override
                    public void onRequestComplete(BaseResponse response) {
                        // Cleared before anything else so a later failure in this callback cannot
                        // block future history requests.
                        chatHistoryRequest = null;
                        try {
                            if (response != null && response.isSuccess()
                                    && response.getData() instanceof ChatHistoryResponse) {
                                ChatHistoryResponse chatHistoryResponse = (ChatHistoryResponse) response.getData();
                                JSONArray array = chatHistoryResponse.getMsgs();
                                // Stores the fetched messages before reading the page, so the page
                                // includes them and keeps rows the user deleted hidden.
                                saveHistoryMessage(array);
                                List<DuerMessage> historyList = getLocalHistory(time);
                                if ( listener != null ) {
                                    listener.onGetHistoryResult(historyList);
                                }
                            } else {
                                if (0 != time) {
                                    List<DuerMessage> historyList = getLocalHistory(time);
                                    if ( listener != null ) {
                                        listener.onGetHistoryResult(historyList);
                                    }
                                }
                                // The toast text depends on connectivity: one message when the
                                // network is connected, another when it is not.
                                if (NetWorkUtil.isNetworkConnected(mContext)) {
                                    Toast.makeText(mContext, "服务器错误，请重试", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if (0 != time) {
                    List<DuerMessage> historyList = getLocalHistory(time);
                    if ( listener != null ) {
                        listener.onGetHistoryResult(historyList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each history object with overwrite enabled; null items are skipped and the returned
     * bubble lists are discarded.
     */
    private void saveHistoryMessage(JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        createBubbleMessageList(object, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every visible row of the current user with sort_key at or after sortKeyTop, in
     * ascending order; no result_type filter is applied, and 0 or less means no lower bound.
     */
    public List<DuerMessage> getImageMessages( long sortKeyTop) {
        List<DuerMessage> tmpList = null;
        try {
            String whereStr = "";
            if (sortKeyTop > 0) {
                whereStr = " AND sort_key >=  " + sortKeyTop;
            }
            tmpList = ChatDbManager.getFinalDb(mContext)
                    .findAllByWhere(DuerMessage.class,
                            "userid=" + sqlString(getUserId()) + " AND msg_operation = " + MessageOperationShow + whereStr,
                            "sort_key asc, sub_msg_id asc, type desc");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpList;
    }

    public List<DuerMessage> getSingleImageMessage( String client_msg_id, String id,
                                                    String index) {
        List<DuerMessage> tmpList = null;
        try {
            String whereStr = "";
            // A client_msg_id takes precedence over a server id; with neither, the query returns
            // all visible rows of the user.
            if (!TextUtils.isEmpty(client_msg_id)) {
                whereStr = " AND client_msg_id = " + sqlString(client_msg_id) + " AND sub_msg_id = " + sqlString(index);
            } else if (!TextUtils.isEmpty(id)) {
                whereStr = " AND server_id = " + sqlString(id) + " AND sub_msg_id = " + sqlString(index);
            }
            tmpList = ChatDbManager.getFinalDb(mContext)
                    .findAllByWhere(DuerMessage.class,
                            "userid=" + sqlString(getUserId()) + " AND msg_operation = " + MessageOperationShow + whereStr,
                            " type asc");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmpList;
    }

    /**
     * Looks up one bubble of the current user by server id and sub index, returning the first
     * match or null.
     */
    public DuerMessage searchSingleMessage( String serverId, String subMsgId) {
        DuerMessage duerMessage = null;
        try {
            String whereStr = "";
            if (!TextUtils.isEmpty(serverId)) {
                whereStr = "server_id=" + sqlString(serverId);
            }
            List<DuerMessage> tmpList = ChatDbManager.getFinalDb(mContext).findAllByWhere(DuerMessage.class,
                    whereStr + " AND sub_msg_id=" + sqlString(subMsgId) + " AND userid=" + sqlString(getUserId()));
            if (tmpList != null && tmpList.size() > 0) {
                duerMessage = tmpList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duerMessage;
    }



}
