/*
 * Turns speech-engine callbacks into VoiceResult updates for one client listener, and drives
 * recognition, offline-engine reloads and wake-up through the VoiceRecognitionManager singleton.
 * startRecognition stores the session parameters and listener, resets the timing record, registers
 * one WebViewAsrEventManagerListener and starts the engine. The engine then reports READY, BEGIN,
 * VOLUME, PARTIAL, END, FINISH and EXIT events to onEvent. Across those events the class builds up
 * the recognized text, collects dumi message chunks into DuerResult, and stamps times into a
 * LogInfoT112 record. On FINISH it assembles the final result, may send a confirm message and
 * uploads statistics. Wake-up events go through a separate adapter that forwards to the client's
 * IWakeUpEventListener.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.message.ISendMessageFinishListener;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.voice.manager.VoiceRecognitionManager;
import com.baidu.duersdk.voice.statistics.LogInfoT112;
import com.baidu.duersdk.voice.statistics.VoiceStatisticsUtil;
import com.baidu.speech.EventListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: voice implement<br/>
 * <p>
 * 语音实现类<br/>
 */
public class VoiceImpl implements VoiceInterface {
    /**
     * General log tag. TAG_TIME is used only for lines that carry System.currentTimeMillis(), so
     * the latency between engine events can be read from the log. TAG_PCM marks audio that callers
     * feed in from outside.
     */
    private static final String TAG = "VoiceImpl";
    private static final String TAG_TIME = "VoiceImpl2";
    private static final String TAG_PCM = "Pcm";

    /**
     * Sequence number added to each dumi-chunk timing log line. startRecognition resets it to 0,
     * so numbering restarts with each session.
     */
    private int dumiLogIndex = 0;
    /**
     * Client callback that receives every VoiceResult. startRecognition sets it and destory clears
     * it. Each event branch checks it for null, so with no listener the results are dropped,
     * although the buffer and timing bookkeeping outside those checks still runs.
     */
    private IVoiceEventListener eventStartListener;
    /**
     * Client wake-up callback. The adapter in speechWakeUpEventListener reads this field each time
     * an event arrives, so nulling it takes effect without unregistering anything.
     */
    private IWakeUpEventListener wakeUpEventListener;

    /**
     * Timing record for statistics log 112. Speech start is stamped at ASR_END. Partial-final and
     * message-start times are stamped at the first final_result partial, and the end times are
     * stamped in uploadLog112. It is reset at start, cancel and finish.
     */
    private final LogInfoT112 logInfo = new LogInfoT112();
    /**
     * Parameters of the current session. startRecognition replaces this with the caller's value,
     * or with a default VoiceParam when the caller passes null. The FINISH branch and uploadLog112
     * read it to choose offline or online handling and the recog_type.
     */
    private VoiceParam curVoiceParam = new VoiceParam();

    /**
     * Holds the body text of dumi chunks until a header-only chunk marks the message complete. The
     * text is then parsed as one JSON object and cleared.
     */
    private StringBuffer partialDuerResultBuffer = new StringBuffer();
    /**
     * Recognized text for the session. Each final_result partial appends to it. If it is still
     * empty at FINISH, it is filled from results_recognition[0] of the finish parameters.
     */
    private StringBuffer partialVoiceResultBuffer = new StringBuffer();
    /**
     * Completed dumi messages keyed by idx, plus the confirm indexes. It is first created at
     * ASR_BEGIN. Later branches use it without a null check, so BEGIN must arrive before dumi-end
     * chunks or FINISH.
     */
    private DuerResult duerResult;
    /**
     * The single engine listener. It is created on the first startRecognition or
     * reloadOfflineEngine and registered only then. destory unregisters it and nulls it, so the
     * next call creates and registers a new one.
     */
    private WebViewAsrEventManagerListener mEventManagerListener;

    /**
     * Adapter registered with the manager for wake-up events; it forwards to wakeUpEventListener.
     */
    private EventListener speechWakeUpEventListener;

    /**
     * The context is not kept. All engine wiring happens later, in startRecognition,
     * reloadOfflineEngine and registerWpEventManagerListener.
     */
    public VoiceImpl(Context context) {

    }

    /**
     * Inner class so it can read and reset the outer session buffers, DuerResult, timing record
     * and client listener. Each engine event name maps to one VoiceState reported to the client.
     */
    public class WebViewAsrEventManagerListener implements EventListener {

        @Override
        public void onEvent(String event, String params, byte[] data, int offset, int length) {

            // A fresh result is created for every event. Only the matching branch fills it and
            // passes it on, so unknown event names produce nothing.
            VoiceResult voiceResult = new VoiceResult();

            // Every event name and its raw params are logged before dispatch.
            AppLogger.w(TAG, "event ：" + event);
            AppLogger.w(TAG, "params ：" + params);

            // Engine is ready to listen. The client gets a blank READY result with error 0 and
            // volume 0.
            if (VoiceRecognitionManager.ASR_READY.equals(event)) {
                // 引擎准备就绪，可以开始说话
                AppLogger.w(TAG, "start " + System.currentTimeMillis());
                AppLogger.w(TAG_TIME, "ASR_READY:" + System.currentTimeMillis());
                if (null != eventStartListener) {
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.READY);
                    voiceResult.setVolume(0);
                    eventStartListener.onVoiceEvent(voiceResult);
                }

            }
            // A new utterance begins. All per-utterance accumulators are emptied here, before any
            // partial arrives, so text or dumi fragments from an earlier session do not mix into
            // this one.
            if (VoiceRecognitionManager.ASR_BEGIN.equals(event)) {
                // 检测到用户的已经开始说话
                AppLogger.w(TAG_TIME, "ASR_BEGIN:" + System.currentTimeMillis());
                if (partialDuerResultBuffer == null) {
                    partialDuerResultBuffer = new StringBuffer();
                } else {
                    // delete(0, length) empties the buffer in place and keeps the same object.
                    partialDuerResultBuffer.delete(0, partialDuerResultBuffer.length());
                }
                if (partialVoiceResultBuffer == null) {
                    partialVoiceResultBuffer = new StringBuffer();
                } else {
                    partialVoiceResultBuffer.delete(0, partialVoiceResultBuffer.length());
                }
                // Created only once and cleared on later sessions, so the same DuerResult instance
                // carries across sessions.
                if (duerResult == null) {
                    duerResult = new DuerResult();
                } else {
                    duerResult.clearData();
                }
                AppLogger.w(TAG, "speaking");
                if (null != eventStartListener) {
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.BEGIN);
                    voiceResult.setVolume(0);
                    eventStartListener.onVoiceEvent(voiceResult);
                }
            }
            // The user stopped speaking. The client gets REC_END.
            if (VoiceRecognitionManager.ASR_END.equals(event)) {
                // 检测到用户的已经停止说话
                AppLogger.w(TAG_TIME, "ASR_END:" + System.currentTimeMillis());
                AppLogger.w(TAG, "recognition");
                if (null != eventStartListener) {
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.REC_END);
                    voiceResult.setVolume(0);
                    eventStartListener.onVoiceEvent(voiceResult);
                }

                // This stamp is stored as the speech start time although it is taken at end of
                // speech. The speech durations in uploadLog112 are measured from here and stay 0
                // if this event never fires.
                logInfo.setSpeechStartTime(System.currentTimeMillis());
            }

            // The params JSON carries volume-percent. A missing key or unparsable params leave the
            // value at 0, and the VOLUME event is still sent.
            if (VoiceRecognitionManager.ASR_VOLUME.equals(event)) {
                // 音量百分比反馈
                int volumeNum = 0;
                try {
                    JSONObject volumeJson = new JSONObject(params);
                    volumeNum = volumeJson.optInt("volume-percent");
                    AppLogger.w(TAG_TIME, "ASR_VOLUME:" + volumeNum + " " + System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != eventStartListener) {
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.VOLUME);
                    voiceResult.setVolume(volumeNum);
                    eventStartListener.onVoiceEvent(voiceResult);
                }
            }
            // result_type selects one of three shapes. A third_result with binary data carries
            // dumi chunks, and a final_result carries the best sentence of a segment. Anything
            // else, including unparsable params, is treated as an interim hypothesis.
            if (VoiceRecognitionManager.ASR_PARTIAL.equals(event)) {
                // 临时识别结果
                AppLogger.w(TAG, "partial:" + params + " data:" + data);
                // If params fail to parse, paramsObject stays null and the last branch runs. There
                // each lookup throws NullPointerException inside its try, so the client still gets
                // a PARTIAL with empty text and empty sn.
                JSONObject paramsObject = null;
                try {
                    paramsObject = new JSONObject(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (data != null && paramsObject != null && paramsObject.optString("result_type") != null
                        && paramsObject.optString("result_type").equals("third_result")) {
                    // dumi region parse
                    try {
                        // 数据头：4字节长度（小端）+ 8字节类型，之后为数据内容
                        int datalength = data[0] & 0xff | data[1] << 8 & 0xff00 | data[2] << 24 >>> 8 | data[3] << 24;
                        // Bytes 4 to 11 hold an 8-byte type tag, decoded with the platform default
                        // charset. If data is shorter than 12 bytes, arraycopy throws and the
                        // outer catch swallows it, so the chunk is ignored.
                        byte[] datatype = new byte[8];
                        System.arraycopy(data, 4, datatype, 0, 8);
                        String dumiString = new String(datatype);
                        // The hex dump of the 12 header bytes is built only when debug logging is
                        // on.
                        if (AppLogger.getDEBUG()) {
                            AppLogger.w(TAG, "datalength:" + datalength + " " + dumiString + " all data len:"
                                    + data.length);
                            byte[] fisrstBytes = new byte[12];
                            System.arraycopy(data, 0, fisrstBytes, 0, 12);
                            AppLogger.logByte(TAG, fisrstBytes);
                        }
                        // A chunk longer than the header carries body bytes. For example, a
                        // 40-byte chunk adds bytes 12 to 39, 28 bytes in all, as text. One dumi
                        // message may span several such chunks, and the tag must contain "dumi"
                        // for anything to be kept.
                        if (dumiString != null && dumiString.contains("dumi") && data.length > 12) {
                            AppLogger.w(TAG_TIME, "ASR_DUMI_RESULT" + (dumiLogIndex++) + ": "
                                    + System.currentTimeMillis());
                            byte[] dumidata = new byte[data.length - 12];
                            System.arraycopy(data, 12, dumidata, 0, dumidata.length);
                            String dumiStr = new String(dumidata);
                            if (!TextUtils.isEmpty(dumiStr)) {
                                partialDuerResultBuffer.append(new String(dumidata));
                            }
                            AppLogger.w(TAG, "data:" + datalength + " " + dumiString + " " + partialDuerResultBuffer);
                        } else if (dumiString != null && dumiString.contains("dumi") && data.length == 12) {
                            // 只有数据头：一条dumi消息接收完毕
                            try {
                                // A header-only chunk ends the message, so the joined text must
                                // form one JSON object. idx defaults to -1 when absent, and the
                                // raw text is stored under that index.
                                JSONObject duerJson = new JSONObject(partialDuerResultBuffer.toString());
                                Integer msgIdx = -1;
                                if (duerJson.has("idx")) {
                                    msgIdx = duerJson.optInt("idx");
                                }
                                duerResult.addDuerResult(msgIdx, partialDuerResultBuffer.toString());
                                // A message that has confirm_idx records both that target index
                                // and its own idx. FINISH compares the two to decide whether to
                                // send a confirm request.
                                if (duerJson.has("confirm_idx")) {
                                    duerResult.setComfirmIdx(duerJson.optInt("confirm_idx"));
                                    duerResult.setCofirmCurIdx(duerJson.optInt("idx"));
                                }
                                // The buffer is cleared only after a successful parse. If parsing
                                // fails, the text stays and the next chunks are appended after it.
                                partialDuerResultBuffer.delete(0, partialDuerResultBuffer.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (paramsObject != null && paramsObject.optString("result_type") != null
                        && paramsObject.optString("result_type").equals("final_result")) {

                    {
                        // The == 0 checks treat 0 as unset, so only the first final_result of a
                        // session stamps these times.
                        if (logInfo.getSpeechPatialFinalTime() == 0) {
                            logInfo.setSpeechPatialFinalTime(System.currentTimeMillis());
                        }
                        if (logInfo.getMsgStartTime() == 0) {
                            logInfo.setMsgStartTime(System.currentTimeMillis());
                        }
                    }

                    // The final text is appended only inside this check, so without a listener it
                    // is not accumulated.
                    if (null != eventStartListener) {

                        String strResults = "";
                        try {
                            strResults = paramsObject.optString("best_result");
                            AppLogger.w(TAG_TIME, "ASR_FINAL_RESULT: " + System.currentTimeMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The sn path depends on the manager's current result mode. VOICE_ONLY
                        // reads origin_result.sn, while VOICE_DUER and VOICE_INPUT read
                        // original_result.sn. A missing object throws NullPointerException, which
                        // is caught and leaves sn empty.
                        String voice_sn = "";
                        // 2.语音sn
                        try {
                            VoiceInterface.VoiceParam tmpParam = VoiceRecognitionManager.getInstance()
                                    .getCurrentVoiceParam();
                            if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {
                                JSONObject originJson = paramsObject.optJSONObject("origin_result");
                                voice_sn = originJson.optString("sn");
                            } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {
                                JSONObject tmpJson = paramsObject.optJSONObject("original_result");
                                voice_sn = tmpJson.optString("sn");
                            } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_INPUT) {
                                JSONObject origJson = paramsObject.optJSONObject("original_result");
                                voice_sn = origJson.optString("sn");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Segments are joined with no separator. For example, final results
                        // "hello" then "world" give "helloworld", which FINISH reports as the
                        // spoken text.
                        partialVoiceResultBuffer.append(strResults);
                        AppLogger.w(TAG_TIME, "ASR_FINISH_RESULTQUERY: " + strResults + " " + System.currentTimeMillis());
                        voiceResult.setErrorCode(0);
                        // The PARTIAL result carries only this segment's text, not the accumulated
                        // buffer.
                        voiceResult.setSpeakText(strResults);
                        voiceResult.setSpeechId(voice_sn);
                        voiceResult.setStatus(VoiceState.PARTIAL);
                        voiceResult.setVolume(0);
                        eventStartListener.onVoiceEvent(voiceResult);
                    }

                } else {
                    // Interim hypothesis. The text comes from results_recognition[0] in VOICE_ONLY
                    // mode and from best_result in the other two modes, and an empty array gives
                    // "". It is not added to the buffer.
                    if (null != eventStartListener) {
                        String strResults = "";
                        try {
                            VoiceInterface.VoiceParam tmpParam = VoiceRecognitionManager.getInstance()
                                    .getCurrentVoiceParam();
                            if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {
                                JSONArray strArray = paramsObject.optJSONArray("results_recognition");
                                if (strArray == null || strArray.length() < 1) {
                                    strResults = "";
                                } else {
                                    strResults = strArray.optString(0);
                                }
                            } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {
                                strResults = paramsObject.optString("best_result");
                            } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_INPUT) {
                                strResults = paramsObject.optString("best_result");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String voice_sn = "";
                        // 2.语音sn
                        try {
                            VoiceInterface.VoiceParam tmpParam = VoiceRecognitionManager.getInstance()
                                    .getCurrentVoiceParam();
                            // In VOICE_ONLY mode the sn here sits one level deeper, under
                            // origin_result.result. The inner catch keeps a missing level from
                            // ending the outer try.
                            if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {
                                try {
                                    JSONObject originJson = paramsObject.optJSONObject("origin_result");
                                    JSONObject resultJson = originJson.optJSONObject("result");

                                    voice_sn = resultJson.optString("sn");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {
                                JSONObject tmpJson = paramsObject.optJSONObject("original_result");
                                voice_sn = tmpJson.optString("sn");
                            } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_INPUT) {
                                JSONObject origJson = paramsObject.optJSONObject("original_result");
                                voice_sn = origJson.optString("sn");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        voiceResult.setErrorCode(0);
                        voiceResult.setSpeakText(strResults);
                        voiceResult.setSpeechId(voice_sn);
                        voiceResult.setStatus(VoiceState.PARTIAL);
                        voiceResult.setVolume(0);
                        eventStartListener.onVoiceEvent(voiceResult);
                    }
                }

            }
            // The result code comes from error, sub_error and desc. Error 0 is a normal end and
            // any other value is reported as ERROR. This if and the ASR_EXIT else-if form one
            // chain, unlike the independent ifs above.
            if (VoiceRecognitionManager.ASR_FINISH.equals(event)) {
                // 识别结束： 包括 正常识别回复 ，取消，引擎错误
                AppLogger.w(TAG, "finished：" + params);
                AppLogger.w(TAG_TIME, "ASR_FINISH:" + System.currentTimeMillis());
                JSONObject parmsJson = null;
                int errorCode = 0;
                int subErrorCode = 0;
                String errorDesc = "";
                String voice_sn = "";
                try {
                    // 1.识别结果码
                    parmsJson = new JSONObject(params);
                    errorCode = parmsJson.optInt("error", 0);
                    subErrorCode = parmsJson.optInt("sub_error", 0);
                    errorDesc = parmsJson.optString("desc");
                    // 2.获取语音sn
                    VoiceParam tmpParam = VoiceRecognitionManager.getInstance().getCurrentVoiceParam();
                    // sn lookup by network mode, then by result mode. Online VOICE_DUER reads
                    // origin_result.sn, while the other online modes and offline read
                    // origin_result.result.sn. Any other network mode leaves sn empty.
                    if (tmpParam.getNetworkMode() == VoiceInterface.NETWORKMODE.NETWORKMODE_ONLINE) {
                        if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {
                            JSONObject originJson = parmsJson.optJSONObject("origin_result");
                            JSONObject resultJson = originJson.optJSONObject("result");
                            voice_sn = resultJson.optString("sn");
                        } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {
                            JSONObject tmpJson = parmsJson.optJSONObject("origin_result");
                            voice_sn = tmpJson.optString("sn");
                        } else if (tmpParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_INPUT) {
                            JSONObject origJson = parmsJson.optJSONObject("origin_result");
                            JSONObject origrltJson = origJson.optJSONObject("result");
                            voice_sn = origrltJson.optString("sn");
                        }
                    } else if (tmpParam.getNetworkMode() == VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE) {
                        JSONObject origJson = parmsJson.optJSONObject("origin_result");
                        JSONObject origrltJson = origJson.optJSONObject("result");
                        voice_sn = origrltJson.optString("sn");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Params that fail to parse leave errorCode at 0, so that case is handled as a
                // normal finish.
                if (0 == errorCode) { // 正常识别结束
                    // Fallback for when no final_result partial filled the buffer: take
                    // results_recognition[0] from the finish params. If the buffer already holds
                    // text, the finish params' text is ignored.
                    if (partialVoiceResultBuffer != null && partialVoiceResultBuffer.length() == 0) {
                        String resSt = "";
                        try {
                            JSONArray results = parmsJson.getJSONArray("results_recognition");
                            resSt = results.getString(0);
                            partialVoiceResultBuffer.append(resSt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != eventStartListener) {

                        // Start of the window logged as countidtime. It covers confirm handling
                        // and result assembly before the client is notified.
                        long countIdStartTime = System.currentTimeMillis();
                        duerResult.setVoiceSn(voice_sn);
                        // dumi confirm
                        String confirmStr = duerResult.getConfirmMsg();
                        try {
                            if (!TextUtils.isEmpty(confirmStr)) {
                                JSONObject confirmJson = new JSONObject(confirmStr);
                                duerResult.setConfirmLogId(confirmJson.optString("logid"));
                                duerResult.setConfirmSessionId(confirmJson.optString("session_id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A confirm request goes out only when a confirm message exists and the
                        // two indexes differ. For example, confirm_idx 3 carried by message idx 2
                        // sends a request, but confirm_idx 2 carried by idx 2 does not.
                        if (!TextUtils.isEmpty(confirmStr)
                                && duerResult.getCofirmCurIdx() != duerResult.getComfirmIdx()) {
                            sendConfirmMsg(duerResult.getConfirmSessionId(), duerResult.getConfirmLogId(),
                                    duerResult.getVoiceSn());
                        }
                        // This branch reads curVoiceParam, set in startRecognition, while the sn
                        // lookup above read the manager's current parameter. Offline sessions
                        // report the accumulated text and, in VOICE_DUER mode, also pass it to the
                        // offline parser to build the duer result. Online sessions use the confirm
                        // message as the duer result.
                        if (curVoiceParam.getNetworkMode() == VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE) {
                            String offlineResult = partialVoiceResultBuffer.toString();
                            voiceResult.setSpeakText(offlineResult);
                            if (curVoiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {
                                String duerResultOffline = DuerSDKImpl.getOfflinemsg().parseQueryResult(
                                        DuerSDKImpl.getInstance().getmContext(), offlineResult, null);
                                voiceResult.setDuerResult(duerResultOffline);
                            }
                        } else {
                            // 返回的结果从之前的confirm获取过来
                            voiceResult.setDuerResult(confirmStr);
                            voiceResult.setSpeakText(partialVoiceResultBuffer.toString());
                        }
                        AppLogger.w(TAG, "语音解析结果为：" + "duer：" + voiceResult.getDuerResult() + " \nvoice:"
                                + voiceResult.getSpeakText());

                        {
                            try {
                                // Logging only: the logid from the confirm message, or "" when
                                // there is none, and the sn.
                                JSONObject contentJson = new JSONObject();
                                if (!TextUtils.isEmpty(confirmStr)) {
                                    contentJson = new JSONObject(confirmStr);
                                }

                                AppLogger.w(TAG_TIME, "ASR_DUMI_LOGID: " + contentJson.optString("logid") + " "
                                        + System.currentTimeMillis());
                                AppLogger.w(TAG_TIME, "ASR_VOICE_SN: " + voice_sn + " " + System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        long countIdEndTime = System.currentTimeMillis();
                        AppLogger.w(TAG_TIME, "countidtime: " + (countIdEndTime - countIdStartTime));

                        voiceResult.setSpeechId(voice_sn);
                        voiceResult.setStatus(VoiceState.FINISH);
                        voiceResult.setVolume(0);

                        // The audio stream is cleared before the client is notified, on both the
                        // finish and the error path.
                        VoiceAudioManager.getInstance().clearStream();
                        eventStartListener.onVoiceEvent(voiceResult);

                        // Statistics log 112 is uploaded only on a normal finish with a listener
                        // set.
                        uploadLog112(voice_sn, voiceResult);
                    }

                } else { // 识别异常
                    AppLogger.w(TAG, "错误码：" + errorCode + "，错误信息:" + errorDesc);
                    if (null != eventStartListener) {
                        // The ERROR result carries code, sub-code and description, and its spoken
                        // text is empty even if partials arrived earlier.
                        voiceResult.setErrorCode(errorCode);
                        voiceResult.setSubErrorCode(subErrorCode);
                        voiceResult.setErrorDesc(errorDesc);
                        voiceResult.setSpeakText("");
                        voiceResult.setSpeechId(voice_sn);
                        voiceResult.setStatus(VoiceState.ERROR);
                        voiceResult.setVolume(0);
                        VoiceAudioManager.getInstance().clearStream();
                        eventStartListener.onVoiceEvent(voiceResult);
                    }
                    // log 106 异常
                    AppLogger.w(TAG, " VoiceRecognition Exception !  ");
                    // Exception log 106 is uploaded whether or not a listener is set.
                    // recognizeResult is always the empty array text "[]", and errordesc holds the
                    // nested JSON as a string.
                    try {

                        JSONObject exceptionJson = new JSONObject();
                        exceptionJson.put("recognizeType", "VOICE_RECOGNIZEING_ERROR");
                        exceptionJson.put("recognizeErrorCode", errorCode);
                        String resultStr = (new JSONArray()).toString();
                        exceptionJson.put("recognizeResult", resultStr);

                        JSONObject contentJson = new JSONObject();
                        contentJson.put("errortype", "1");
                        contentJson.put("errorcode", errorCode + "");
                        contentJson.put("errordesc", exceptionJson.toString());

                        VoiceStatisticsUtil.uploadLog106(DuerSDKImpl.getInstance().getmContext(), contentJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (VoiceRecognitionManager.ASR_EXIT.equals(event)) {
                // 引擎空闲中
                if (null != eventStartListener) {
                    // Engine is idle. The client gets a blank EXIT result.
                    voiceResult.setErrorCode(0);
                    voiceResult.setSpeakText("");
                    voiceResult.setSpeechId("");
                    voiceResult.setStatus(VoiceState.EXIT);
                    voiceResult.setVolume(0);
                    eventStartListener.onVoiceEvent(voiceResult);
                }
            }
        }

    }

    /**
     * Builds and uploads the timing record for a finished session. recog_type defaults to "2" and
     * becomes "1" for VOICE_ONLY. Each duration is a difference in milliseconds, or 0 when either
     * end is unset. For example, start 1000, partial-final 1800 and end 2500 give speechtime 800
     * and speechalltime 1500. Any exception, such as a duer result that is not JSON, skips the
     * upload.
     */
    private void uploadLog112(String voice_sn, VoiceResult voiceResult) {
        try {

            {

                // Speech end and message end are stamped with separate currentTimeMillis calls
                // right after each other, so mesgtime is measured from the first final_result to
                // about the same moment.
                logInfo.setSpeechEndTime(System.currentTimeMillis());
                logInfo.setSpeechId(voice_sn);
                logInfo.setMsgEndTime(System.currentTimeMillis());
                JSONObject contentJson = new JSONObject();
                logInfo.setMesgLogId("");
                contentJson.put("recog_type", "2");
                if (null != curVoiceParam) {
                    if (curVoiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {
                        contentJson.put("recog_type", "2");
                    } else if (curVoiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {
                        contentJson.put("recog_type", "1");
                    }
                }
                // Only a non-empty duer result is parsed. Otherwise mesglogid stays "".
                if (!TextUtils.isEmpty(voiceResult.getDuerResult())) {
                    JSONObject logJson = new JSONObject(voiceResult.getDuerResult());
                    if (logJson != null && logJson.optString("logid") != null) {
                        logInfo.setMesgLogId(logJson.optString("logid"));
                    }
                }

                contentJson.put("mesglogid", logInfo.getMesgLogId());
                contentJson.put("speechid", logInfo.getSpeechId());
                if (logInfo.getSpeechEndTime() != 0 && logInfo.getSpeechStartTime() != 0) {
                    contentJson.put("speechalltime", (logInfo.getSpeechEndTime() - logInfo.getSpeechStartTime()));
                } else {
                    contentJson.put("speechalltime", 0);
                }
                if (logInfo.getSpeechPatialFinalTime() != 0 && logInfo.getSpeechStartTime() != 0) {
                    contentJson.put("speechtime", (logInfo.getSpeechPatialFinalTime() - logInfo.getSpeechStartTime()));
                } else {
                    contentJson.put("speechtime", 0);
                }
                if (logInfo.getMsgStartTime() != 0 && logInfo.getMsgEndTime() != 0) {
                    contentJson.put("mesgtime", (logInfo.getMsgEndTime() - logInfo.getMsgStartTime()));
                } else {
                    contentJson.put("mesgtime", 0);
                }

                VoiceStatisticsUtil.uploadLog112(DuerSDKImpl.getInstance().getmContext(), contentJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio-clearing errors are swallowed so the cancel still reaches the manager. The timing
     * record is reset afterwards, so a cancelled session uploads nothing.
     */
    @Override
    public void cancelRecognition(Context context) {
        try {
            Log.i(TAG, "voice asr cancel");
            VoiceAudioManager.getInstance().clearStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoiceRecognitionManager.getInstance().cancelVoiceReco();

        if (null != logInfo) {
            logInfo.reSetInfo();
        }
    }

    /**
     * Tells the manager that touch-mode speaking is over and resets the timing record at once.
     */
    @Override
    public void recognitionFinish(Context context) {
        VoiceRecognitionManager.getInstance().speakTouchFinish();

        if (null != logInfo) {
            logInfo.reSetInfo();
        }
    }

    /**
     * Unloads the offline engine, builds slot data, makes sure the event listener is registered,
     * then loads the engine again. A null map gives empty slot data, and any exception ends the
     * reload quietly.
     */
    @Override
    public void reloadOfflineEngine(Context context, HashMap<String, JSONArray> hashMap) {
        try {
            VoiceRecognitionManager.getInstance().uninstallLoadOffline(VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE);
            org.json.JSONObject slotData = new org.json.JSONObject();
            if (hashMap != null) {
                try {
                    slotData = assembleOfflineReLoadParam(context, hashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null == mEventManagerListener) {
                mEventManagerListener = new WebViewAsrEventManagerListener();
                VoiceRecognitionManager.getInstance().registerEventManagerListener(context, mEventManagerListener);
            }
            VoiceRecognitionManager.getInstance().startLoadOffline(context, VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE, slotData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base slots from the offline message store go in first, then the caller's slots. A caller
     * slot with the same name as a base slot replaces it. Entries with a null name or value are
     * skipped but still logged. If a base getter throws, the remaining slots, including all caller
     * slots, are skipped and the partly built object is returned.
     */
    private org.json.JSONObject assembleOfflineReLoadParam(Context context, HashMap<String, JSONArray> slotMap) {
        org.json.JSONObject slot_json = new org.json.JSONObject();
        try {
            // 基准数据
            slot_json.put("contactname", DuerSDKImpl.getOfflinemsg().getOfflineContactJsonArray(context));

            slot_json.put("songname", DuerSDKImpl.getOfflinemsg().getOfflineSongJsonArray(context));

            slot_json.put("singername", DuerSDKImpl.getOfflinemsg().getOfflineSingerJsonArray(context));

            slot_json.put("playlist", DuerSDKImpl.getOfflinemsg().getOfflinePlayJsonArray(context));

            slot_json.put("appname", DuerSDKImpl.getOfflinemsg().getOfflineAppJsonArray(context));

            // 动态配置的槽
            java.util.Iterator<java.util.Map.Entry<String, JSONArray>> iter = slotMap.entrySet().iterator();
            while (iter.hasNext()) {
                java.util.Map.Entry<String, JSONArray> entry = iter.next();
                String slotName = entry.getKey();
                JSONArray slotValues = entry.getValue();
                if (slotName != null && slotValues != null) {
                    slot_json.put(slotName, slotValues);
                }
                AppLogger.w(TAG, "slot:" + "name=" + slotName + " value=" + (slotValues == null ? "null" : slotValues));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slot_json;
    }

    /**
     * Returns false with no change when either argument is null. Otherwise it replaces the client
     * callback, unregisters any earlier adapter, and registers a newly created adapter, so at most
     * one adapter from this object stays registered.
     */
    @Override
    public boolean registerWpEventManagerListener(Context context, final IWakeUpEventListener eventWpAsrListener) {
        if (context == null || eventWpAsrListener == null) {
            return false;
        }

        if (wakeUpEventListener != null) {
            wakeUpEventListener = null;
        }
        wakeUpEventListener = eventWpAsrListener;

        // 替换之前注册的唤醒回调
        if (speechWakeUpEventListener != null) {
            VoiceRecognitionManager.getInstance().unRegisterWpEventManagerListener(speechWakeUpEventListener);
            speechWakeUpEventListener = null;
        }
        speechWakeUpEventListener = new EventListener() {

            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                // Exceptions thrown by the client callback are caught here, so they never
                // propagate back into the engine's event delivery.
                if (wakeUpEventListener != null) {
                    try {
                        wakeUpEventListener.onEvent(name, params, data, offset, length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        VoiceRecognitionManager.getInstance().registerWpEventManagerListener(context, speechWakeUpEventListener);

        return true;
    }

    /**
     * The argument only gates a null check and is not compared with the registered callback. Any
     * non-null value clears the current callback and unregisters the adapter.
     */
    @Override
    public boolean unRegisterWpEventManagerListener(IWakeUpEventListener eventListener) {
        if (eventListener == null) {
            return false;
        }
        wakeUpEventListener = null;

        if (speechWakeUpEventListener != null) {
            VoiceRecognitionManager.getInstance().unRegisterWpEventManagerListener(speechWakeUpEventListener);
        }
        return true;
    }

    /**
     * Returns false only for a null context. Otherwise it forwards the parameters unchanged and
     * returns true whatever the manager does.
     */
    @Override
    public boolean startWakeUp(Context context, VoiceParam voicePram) {
        if (context == null) {
            return false;
        }
        VoiceRecognitionManager.getInstance().startWakeUp(context, voicePram);
        return true;
    }

    /**
     * Clears the wake-up audio stream, swallowing errors, then stops wake-up. Always returns true.
     */
    @Override
    public boolean stopWakeUp() {
        try {
            VoiceWakeManager.getInstance().clearStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VoiceRecognitionManager.getInstance().sendStopWakeUp();
        return true;
    }

    /**
     * Unregisters the recognition listener and drops the client listener. The next
     * startRecognition or reloadOfflineEngine registers a new one. Wake-up registration is not
     * touched.
     */
    @Override
    public void destory() {
        VoiceRecognitionManager.getInstance().destoryEventManager(mEventManagerListener);

        mEventManagerListener = null;
        eventStartListener = null;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Logs data.length but passes len to the manager, so the caller controls how much of the array
     * is used.
     */
    @Override
    public boolean writeAudioByte(byte[] data, int len, int sampleRate) {
        AppLogger.w(TAG_PCM, "external write audio pcm, length:" + data.length);

        return VoiceRecognitionManager.getInstance().writeAudioByte(data, len, sampleRate);
    }

    /**
     * Order matters. The session state is reset first, the listener is registered if needed, and
     * the client listener is set before the engine starts, so events from this session reach the
     * new listener.
     */
    @Override
    public void startRecognition(final Context context, final VoiceParam voiceParam, final IVoiceEventListener eventListener) {

        // 开始识别
        try {
            {

                VoiceParam voiceParam_tmp = voiceParam;
                if (voiceParam_tmp == null) {
                    voiceParam_tmp = new VoiceParam();

                }
                this.curVoiceParam = voiceParam_tmp;
                this.logInfo.reSetInfo();
                AppLogger.w(TAG_TIME, "startRecognition-1:" + System.currentTimeMillis());
                dumiLogIndex = 0;

                // TOUCH or a null mode selects touch mode, and AUTO_REC selects VAD. Any other
                // value keeps touch mode.
                String mode = VoiceRecognitionManager.VOICE_MODE_TOUCH;
                if (null != voiceParam_tmp.getVoiceMode()) {
                    switch (voiceParam_tmp.getVoiceMode()) {
                        case TOUCH:
                            mode = VoiceRecognitionManager.VOICE_MODE_TOUCH;
                            break;
                        case AUTO_REC:
                            mode = VoiceRecognitionManager.VOICE_MODE_VAD;
                            break;
                        default:
                            break;
                    }
                }

                // Registered only once per object lifetime, or again after destory.
                if (null == mEventManagerListener) {
                    mEventManagerListener = new WebViewAsrEventManagerListener();
                    VoiceRecognitionManager.getInstance().registerEventManagerListener(context, mEventManagerListener);
                }

                AppLogger.w(TAG_TIME, "startRecognition-2:" + System.currentTimeMillis());
                this.eventStartListener = eventListener;

                // The keyword and the full parameter object are handed to the manager as given.
                // Any exception is caught, and the client gets no event for it.
                VoiceRecognitionManager.getInstance().startVoiceReco(context, mode, voiceParam_tmp.getKeyworld(),
                        voiceParam_tmp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pass-through as writeAudioByte, but for the wake-up engine.
     */
    @Override
    public boolean writeWakeByte(byte[] data, int len, int sampleRate) {
        AppLogger.w(TAG_PCM, "external write wake pcm, length:" + data.length);

        return VoiceRecognitionManager.getInstance().writeWakeByte(data, len, sampleRate);
    }

    /**
     * Sends a query of type "0" whose extra parameters carry ais_switch 1, mod 2 and the confirm
     * session_id, logid and sn. The send status is only logged and never reaches the client.
     */
    private void sendConfirmMsg(String sessionId, String logID, String voice_sn) {

        SendMessageData sendMessageData = new SendMessageData();
        sendMessageData.setQueryType("0");
        HashMap<String, Object> param = new HashMap<>();
        param.put("ais_switch", 1);
        param.put("mod", 2);
        param.put("session_id", sessionId);
        param.put("logid", logID);
        param.put("sn", voice_sn);
        sendMessageData.setExtraParamMap(param);
        DuerSDKImpl.getMessage().sendMessage(sendMessageData, new ISendMessageFinishListener() {
            @Override
            public void messageSendStatus(MSG_SENDSTATUS status, DuerMessage duerMessage, JSONObject errorJson) {
                AppLogger.w(TAG, "sendConfirmMsg:status=" + status + " errorJson=" + (errorJson == null ? "null" : errorJson.toString()));
            }
        });
    }
}
