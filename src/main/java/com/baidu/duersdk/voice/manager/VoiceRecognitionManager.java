/*
 * Drives three speech-engine event managers from one process-wide singleton: recognition ("asr"),
 * wake-word detection ("wp") and slot vocabulary upload ("slot"). Each manager is created lazily
 * when a listener is registered and dropped by its destroy method, and most sends do nothing while
 * their manager is null. startVoiceReco and startWakeUp turn a VoiceParam into a JSON parameter
 * string and send a start event. They first store that param in a field guarded by mLock or
 * mWakeLock, so writeAudioByte and writeWakeByte forward caller bytes only while a matching
 * byte-stream session is recorded. recordEnd clears the recognition param, which stops byte
 * forwarding.
 */
package com.baidu.duersdk.voice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.datas.DuerMessage;
import com.baidu.duersdk.location.NullLocationImpl;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.duersdk.voice.VoiceAudioManager;
import com.baidu.duersdk.voice.VoiceInterface;
import com.baidu.duersdk.voice.VoiceWakeManager;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceRecognitionManager {

    /**
     * Log tag shared by most log lines in this class.
     */
    String Tag = "VoiceImpl";


    public static final boolean isVoiceDebug = false;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile VoiceRecognitionManager instance = null;


    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each constructing an instance.
     */
    public static VoiceRecognitionManager getInstance() {

        if (instance == null) {
            synchronized (VoiceRecognitionManager.class) {
                if (instance == null) {
                    instance = new VoiceRecognitionManager();
                }
            }
        }
        return instance;
    }

    ///////////////////////////////////录音内容//////////////////////////////////////////////////////

    public static final int XIAODU_VOICE_PID = 707;
    /**
     * Sent as "pid" by the offline load in startVoiceReco and by contactsSlotStart.
     * XIAODU_VOICE_PID, above, is used only in VOICE_ONLY mode.
     */
    public static final int XIAODU_VOICEDUER_PID = 708;
    /**
     * Sent as "pid" only in VOICE_INPUT mode.
     */
    public static final int XIAODU_VOICEINPUT_PID = 711;


    // --------------asr--------------

    /**
     * 发送此 事件结束录音。
     */
    public final static String ASR_STOP = "asr.stop";

    /**
     * 发送此 事件取消录音。
     */
    public final static String ASR_CANCEL = "asr.cancel";

    /**
     * 发送此事件开始识别。
     */
    public final static String ASR_START = "asr.start";

    /**
     * 识别引擎进入识别环节。
     */
    public final static String ASR_ENTER = "asr.enter";

    /**
     * 识别引擎初始化完毕
     */
    public final static String ASR_READY = "asr.ready";

    /**
     * 检测到用户的已经开始说话
     */
    public final static String ASR_BEGIN = "asr.begin";

    /**
     * 识别音量事件
     */
    public final static String ASR_VOLUME = "asr.volume";

    /**
     * 检测到用户的已经停止说话
     */
    public final static String ASR_END = "asr.end";

    /**
     * 给出客户端的 实时识别的结果。
     */
    public final static String ASR_PARTIAL = "asr.partial";

    /**
     * 识别引擎完成识别，事件参数里带有最终结果的json数据。
     */
    public final static String ASR_FINISH = "asr.finish";

    /**
     * 识别引擎结束并空闲中
     */
    public final static String ASR_EXIT = "asr.exit";

    // --------------唤醒--------------
    /**
     * 唤醒启动
     */
    public final static String WP_START = "wp.start";

    /**
     * 唤醒停止
     */
    public final static String WP_STOP = "wp.stop";

    /**
     * 唤醒引擎进入识别环节。
     */
    public final static String WP_ENTER = "wp.enter";

    /**
     * 唤醒引擎唤醒
     */
    public final static String WP_DATA = "wp.data";

    /**
     * 识别引擎完成此次唤醒识别，准备进入下一次唤醒识别，
     */
    public final static String WP_END = "wp.end";

    /**
     * 识别引擎结束并空闲中
     */
    public final static String WP_EXIT = "wp.exit";

    /**
     * contactsSlotStart sends SLOT_START to the slot manager.
     */
    public final static String SLOT_START = "slot.start";
    public final static String SLOT_FINISH = "slot.finish";

    //客户端VAD类型
    public static final String VOICE_MODE_TOUCH = "touch";
    //服务端VAD类型
    public static final String VOICE_MODE_VAD = "model-vad";


    // network and offline
    private static final String RECOGNIZE_NETMODE = "networkmode";
    private static final String RECOGNIZE_NETMODE_ONLINE = "networkmode_online";
    private static final String RECOGNIZE_NETMODE_OFFLINE = "networkmode_offline";


    /**
     * Recognition manager, created with the "asr" name in registerEventManagerListener and nulled
     * by destoryEventManager.
     */
    private EventManager mVoiceEventManager;
    /**
     * Wake-word manager. Only startWakeUp, sendStartWakeUp and sendStopWakeUp send through it.
     */
    private EventManager mWpEventManager;

    /**
     * Slot manager, used only by contactsSlotStart.
     */
    private EventManager mSlotEventManager;



    /**
     * Guards currentVoiceParam. startVoiceReco, recordEnd and writeAudioByte all take it, so the
     * param cannot change while a write is in progress.
     */
    private Object mLock = new Object();
    /**
     * Guards currentWakeParam between startWakeUp and writeWakeByte.
     */
    private Object mWakeLock = new Object();

    /**
     * 同时只支持一个voice引擎，所以最后一次startVoice的param有效，其他无效
     */
    private VoiceInterface.VoiceParam currentVoiceParam;
    /**
     * Last param passed to startWakeUp. Nothing here clears it, and writeWakeByte keeps checking
     * it after sendStopWakeUp.
     */
    private VoiceInterface.VoiceParam currentWakeParam;

    /**
     * Unregistering before registering keeps a repeated call with the same listener from adding it
     * twice.
     */
    public void registerSlotEventManagerListener(Context mContext, EventListener mEventListener) {
        if (null == mSlotEventManager) {
            mSlotEventManager = EventManagerFactory.create(mContext, "slot");//注意此行是slot
        }

        mSlotEventManager.unregisterListener(mEventListener);
        mSlotEventManager.registerListener(mEventListener);
    }

    public void unRegisterSlotEventManagerListener(EventListener mEventListener) {
        if (mSlotEventManager != null) {

            mSlotEventManager.unregisterListener(mEventListener);
        }
    }

    /**
     * Removes the listener, then drops the manager reference. The next
     * registerSlotEventManagerListener call creates a fresh manager.
     */
    public void destorySlotEventManager(EventListener mEventListener) {
        unRegisterSlotEventManagerListener(mEventListener);
        if (mSlotEventManager != null) {

            mSlotEventManager = null;
        }
    }


    /**
     * Created with the extra true flag, the same as the asr manager.
     */
    public void registerWpEventManagerListener(Context mContext, EventListener mEventListener) {
        if (null == mWpEventManager) {
            mWpEventManager = EventManagerFactory.create(mContext, "wp", true);//注意此行是wp
        }


        mWpEventManager.unregisterListener(mEventListener);
        mWpEventManager.registerListener(mEventListener);
    }


    public void unRegisterWpEventManagerListener(EventListener mEventListener) {
        if (mWpEventManager != null) {
            mWpEventManager.unregisterListener(mEventListener);
        }
    }

    /**
     * As with the slot manager: the listener is removed first, then the reference is nulled so a
     * later register call rebuilds it.
     */
    public void destoryWpEventManager(EventListener mEventListener) {
        unRegisterWpEventManagerListener(mEventListener);
        if (mWpEventManager != null) {
            mWpEventManager = null;
        }
    }


    /**
     * The param is stored before the manager is checked, so it is recorded, and writeWakeByte may
     * forward bytes, even when no wake manager is registered and no start event is sent.
     */
    public void startWakeUp(Context mContext, VoiceInterface.VoiceParam voiceParam) {
        synchronized (mWakeLock) {
            currentWakeParam = voiceParam;
        }
        Map<String, Object> map = new HashMap<>();
        //基准参数:
        map.put("sample", 16000);
        // Each credential falls back to a fixed default string when the param's value is null or
        // empty.
        if (!TextUtils.isEmpty(voiceParam.getAsrAppid())) {
            map.put(SpeechConstant.APP_ID, voiceParam.getAsrAppid());
        } else {
            map.put(SpeechConstant.APP_ID, "YOUR_ASR_APP_ID");
        }
        if (!TextUtils.isEmpty(voiceParam.getAsrAppKey())) {
            map.put(SpeechConstant.APP_KEY, voiceParam.getAsrAppKey());
        } else {
            map.put(SpeechConstant.APP_KEY, "YOUR_ASR_APP_KEY");
        }
        if (!TextUtils.isEmpty(voiceParam.getAsrSecretKey())) {
            map.put(SpeechConstant.SECRET, voiceParam.getAsrSecretKey());
        } else {
            map.put(SpeechConstant.SECRET, "YOUR_ASR_SECRET_KEY");
        }

        if (!TextUtils.isEmpty(voiceParam.getAsrCertificate())) {
            map.put(SpeechConstant.LICENSE_FILE_PATH, voiceParam.getAsrCertificate());
        } else {
            // Unlike startVoiceReco, the wake path always sends a license path, falling back to an
            // asset path.
            map.put(SpeechConstant.LICENSE_FILE_PATH, "assets://duervoice_license.txt");
        }

        //唤醒资源文件位于应用的native库目录
        String soName_1 = "libbd_easr_s1_merge_normal_20151216.dat.so";
        // The resource path is nativeLibraryDir + "/" + file name; a dir of "/x/lib" gives
        // "/x/lib/libbd_easr_s1_merge_normal_20151216.dat.so".
        String baseDir = mContext.getApplicationInfo().nativeLibraryDir;
        String soPath_1 = String.format("%s/%s", baseDir, soName_1);
        map.put(SpeechConstant.WP_DAT_FILEPATH, soPath_1);

        //唤醒模式、唤醒词
        if (voiceParam.getWakeupWord() != null && voiceParam.getWakeupWord().length() > 0) {
            map.put("words", voiceParam.getWakeupWord());
        } else {
            JSONArray wakeWords = new JSONArray();
            wakeWords.put("小度小度");
            wakeWords.put("小馨小馨");
            map.put("words", wakeWords);
        }

        // In byte-stream wake mode, "infile" names VoiceWakeManager.createWakeInputStream() as the
        // audio source. writeWakeByte feeds VoiceWakeManager through writeBytes.
        if (voiceParam != null && voiceParam.getWakemode() == VoiceInterface.WAKEMODE.WAKEBYTESTREAM) {
            map.put("infile", "#com.baidu.duersdk.voice.VoiceWakeManager.createWakeInputStream()");
        }

        // Extra params are copied after the defaults, so any matching key overrides them, apart
        // from log_level, which is written afterwards.
        if (voiceParam.getExtraVoiceParamMap() != null && voiceParam.getExtraVoiceParamMap().size() > 0) {
            map.putAll(voiceParam.getExtraVoiceParamMap());
        }

        map.put("log_level", 6);

        // The logged copy omits the secret key; the map that is sent still holds it.
        JSONObject logParams = new JSONObject(map);
        logParams.remove(SpeechConstant.SECRET);
        AppLogger.w(Tag, "wake_up_params:" + logParams.toString());


        if(mWpEventManager != null){

            //开启语音唤醒
            sendStartWakeUp( new JSONObject(map).toString());
        }
    }

    /**
     * Sends WP_STOP with no params. currentWakeParam is left set.
     */
    public void sendStopWakeUp(){
        AppLogger.e(Tag,"send stop wake up event");
        if(mWpEventManager != null){
            mWpEventManager.send(WP_STOP, null, null, 0, 0);
        }

    }


    /**
     * params must be the JSON string built by startWakeUp. Nothing is sent while the wake manager
     * is unregistered.
     */
    public void sendStartWakeUp(String params)
    {
        AppLogger.e(Tag,"send start wake up event");
        if(mWpEventManager != null){
            mWpEventManager.send(WP_START, params, null, 0, 0);
        }

    }

    /**
     * pid, uid and the contact flag go out with the words. A failure while building the JSON is
     * printed and swallowed, and nothing is sent when the slot manager is unregistered.
     */
    public void contactsSlotStart(String words) {
        try {
            JSONObject uploadData = new JSONObject();
            uploadData.put("name", "contacts");
            uploadData.put("words", words);
            uploadData.put("pid", XIAODU_VOICEDUER_PID);//708
            uploadData.put("uid", DuerSDKImpl.getSdkConfig().getCUID());
            uploadData.put("decoder-server-fun.contact", true);

            AppLogger.w("VoiceRecognitionManager", "上传通讯录："+uploadData.toString());
            AppLogger.w("demo", "uid:"+DuerSDKImpl.getSdkConfig().getCUID());
            if(mSlotEventManager !=null) {
                mSlotEventManager.send(SLOT_START, uploadData.toString(), null, 0, 0);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy-create and unregister-then-register pattern as the slot and wake managers, here
     * with the "asr" name.
     */
    public void registerEventManagerListener(Context mContext, EventListener mEventListener) {
        if (null == mVoiceEventManager) {
            mVoiceEventManager = EventManagerFactory.create(mContext, "asr", true);
        }
        mVoiceEventManager.unregisterListener(mEventListener);
        mVoiceEventManager.registerListener(mEventListener);
    }

    public void unRegisterEventManagerListener(EventListener mEventListener) {
        if (mVoiceEventManager != null) {
            mVoiceEventManager.unregisterListener(mEventListener);
        }
    }

    /**
     * Sends ASR_CANCEL with an empty JSON object "{}". currentVoiceParam stays set until recordEnd
     * is called.
     */
    public void cancelVoiceReco() {
        if(mVoiceEventManager != null) {
            mVoiceEventManager.send(ASR_CANCEL, new JSONObject().toString(), null, 0, 0);
        }
    }
    /**
     * After this call, recognition sends are skipped until registerEventManagerListener creates a
     * new manager.
     */
    public void destoryEventManager(EventListener mEventListener) {
        unRegisterEventManagerListener(mEventListener);
        if (mVoiceEventManager != null) {
            mVoiceEventManager = null;
        }
    }

    /**
     * Clearing the param makes writeAudioByte return false until the next startVoiceReco.
     */
    public void recordEnd() {
        synchronized (mLock) {
            currentVoiceParam = null;
        }
    }

    /**
     * Returns the param stored by startVoiceReco, or null after recordEnd.
     */
    public VoiceInterface.VoiceParam getCurrentVoiceParam() {
        return currentVoiceParam;
    }



    /**
     * Forwards bytes only while the current param uses INPUTBYTESTREAM mode. It returns false
     * otherwise, or when writeBytes throws. The write happens under mLock, so recordEnd and
     * startVoiceReco wait for it to finish.
     */
    public boolean writeAudioByte(byte[] data, int length, int sampleRate) {
        boolean isWriteSucess = false;

        synchronized (mLock) {
            if (currentVoiceParam != null && currentVoiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTBYTESTREAM) {
                try{
                    isWriteSucess = VoiceAudioManager.getInstance().writeBytes(data, length, sampleRate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isWriteSucess;
    }

    /**
     * Forwards only in WAKEBYTESTREAM mode, but logs elapsed milliseconds on every call while any
     * wake param is stored. Returns false when no param is set or the write throws.
     */
    public boolean writeWakeByte(byte[] data, int length, int sampleRate) {
        boolean isWriteSuccess = false;

        synchronized (mWakeLock) {
            if (currentWakeParam != null) {

                long timeStart = System.currentTimeMillis();
                if (currentWakeParam.getWakemode() == VoiceInterface.WAKEMODE.WAKEBYTESTREAM) {
                    try {
                        isWriteSuccess = VoiceWakeManager.getInstance().writeBytes(data, length, sampleRate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                long timeEnd = System.currentTimeMillis();
                AppLogger.w("WakPcm", "DuerInputStream-read[] write time：" + (timeEnd - timeStart));
            }
        }

        return isWriteSuccess;
    }


    /**
     * Builds one JSON object in layers: credentials, then server and contact flags, keyword,
     * sample rate, VAD, input source, the mode-specific block, then extra params. The result is
     * sent as ASR_START. In offline mode ASR_LOAD_ENGINE is sent before ASR_START. Any exception
     * is printed and swallowed; if that happens after the param is stored, currentVoiceParam stays
     * set but no start event goes out.
     */
    public void startVoiceReco(Context mContext, String vad_type, String keyword, VoiceInterface.VoiceParam voiceParam) {

        try {
            synchronized (mLock) {
                currentVoiceParam = voiceParam;
            }

            JSONObject uploadData = new JSONObject();

            //基准参数:
            if(!TextUtils.isEmpty(voiceParam.getAsrAppid())) {
                uploadData.put(SpeechConstant.APP_ID, voiceParam.getAsrAppid());
            } else {
                uploadData.put(SpeechConstant.APP_ID, "YOUR_ASR_APP_ID");
            }
            if(!TextUtils.isEmpty(voiceParam.getAsrAppKey())) {
                uploadData.put(SpeechConstant.APP_KEY, voiceParam.getAsrAppKey());
            } else {
                uploadData.put(SpeechConstant.APP_KEY, "YOUR_ASR_APP_KEY");
            }
            if(!TextUtils.isEmpty(voiceParam.getAsrSecretKey())) {
                uploadData.put(SpeechConstant.SECRET, voiceParam.getAsrSecretKey());
            } else {
                uploadData.put(SpeechConstant.SECRET, "YOUR_ASR_SECRET_KEY");
            }

            if(!TextUtils.isEmpty(voiceParam.getAsrCertificate())) {
                uploadData.put(SpeechConstant.LICENSE_FILE_PATH, voiceParam.getAsrCertificate());
            }

            uploadData.put("decoder-server.app", "com.baidu.robot");
            uploadData.put("decoder-server.uid", DuerSDKImpl.getSdkConfig().getCUID());


            uploadData.put("decoder-server-fun.contact", true);
            uploadData.put("auth", false);
            uploadData.put("contact", true);

            //唤醒词
            if (!TextUtils.isEmpty(keyword)) {
                uploadData.put("keyword", keyword);
            }


            //语音SampleRate：
            if (voiceParam.getSampleRate() != 16000) {
                uploadData.put("sample", voiceParam.getSampleRate());
            }



            //VAD参数设置:
            if (VOICE_MODE_VAD.equals(vad_type)) {
                //保持唤醒态服务端VAD确保VAD时间
                if (!TextUtils.isEmpty(keyword)) {
                    uploadData.put("vad.endpoint-timeout", 1300);
                }
                uploadData.put("vad", VOICE_MODE_TOUCH);
                uploadData.put("decoder-server-fun.early-return", true);
                uploadData.put("enable-early-return", true);
            } else {
                uploadData.put("vad", VOICE_MODE_TOUCH);
                uploadData.put("decoder-server-fun.early-return", false);
            }


            //音频输入类型
            if (voiceParam != null) {
                if (voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTMIC) {
                    VoiceAudioManager.getInstance().setInputModeType(VoiceAudioManager.INPUT_MODE_DEFAULT);
                } else if (voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTFILE) {
                    if (!TextUtils.isEmpty(voiceParam.getAudioInputFilePath())) {
                        uploadData.put("infile", voiceParam.getAudioInputFilePath());
                        VoiceAudioManager.getInstance().setInputModeType(VoiceAudioManager.INPUT_MODE_DEFAULT);
                    }

                } else if (voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTBYTE) {
                    if (voiceParam.getAudioInputByteArray() != null) {
                        VoiceAudioManager.getInstance().setInputModeType(VoiceAudioManager.INPUT_MODE_BYTE);
                        VoiceAudioManager.getInstance().setAudioByte(voiceParam.getAudioInputByteArray());
                        // Names VoiceAudioManager.createAudioInputStream() as the source, which
                        // serves the array just set.
                        uploadData.put("infile",
                                "#com.baidu.duersdk.voice.VoiceAudioManager.createAudioInputStream()");
                    }
                } else if (voiceParam.getAudioInputMode() == VoiceInterface.AUDIOINPUTMODE.INPUTBYTESTREAM) {
                    VoiceAudioManager.getInstance().setInputModeType(VoiceAudioManager.INPUT_MODE_PIPOUTSTREM);
                    uploadData.put("infile",
                            "#com.baidu.duersdk.voice.VoiceAudioManager.createAudioInputStream()");
                }
            }



            // Only the offline branch loads an engine here. Whichever branch runs, control then
            // falls through to the extra params and the ASR_START send below.
            if (voiceParam != null && voiceParam.getNetworkMode() == VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE) {//离线

                // slot-data defaults to "{}" unless the offline intent's extras carry a non-empty
                // "slot-data" string, which is parsed as JSON first.
                JSONObject slot_data = new JSONObject();
                if (voiceParam.getOfflineIntent() != null && voiceParam.getOfflineIntent().getExtras() != null) {
                    String slot_dataStr = voiceParam.getOfflineIntent().getExtras().getString("slot-data");
                    if(!TextUtils.isEmpty(slot_dataStr)) {
                        slot_data = new JSONObject(slot_dataStr);
                        uploadData.put("slot-data", slot_data.toString());
                    }
                }
                uploadData.put("slot-data", slot_data.toString());

                //如果应用没有设置离线license, 则取默认路径
                String licenseFile = "";
                // The license defaults to a file in nativeLibraryDir. A non-empty
                // "license-file-path" string extra on the offline intent replaces it.
                String licensePath = String.format("%s/%s", mContext.getApplicationInfo().nativeLibraryDir, "liblicense_baidu_asr_offline.data.so");
                if(!TextUtils.isEmpty((licensePath)))
                {
                    licenseFile = licensePath;
                }

                if (voiceParam.getOfflineIntent() != null && !TextUtils.isEmpty(voiceParam.getOfflineIntent().getStringExtra("license-file-path"))) {
                    licenseFile = voiceParam.getOfflineIntent().getStringExtra("license-file-path");
                }
                uploadData.put("license-file-path", licenseFile);

                //如果应用没有设置离线grammar, 则取默认路径
                String grammerFile = "";
                // The grammar follows the same rule: a nativeLibraryDir default, replaced by a
                // non-empty "grammar" extra.
                String grammerPath = String.format("%s/%s", mContext.getApplicationInfo().nativeLibraryDir, "libbaidu_asr_offline_grammar.dat.so");
                if(!TextUtils.isEmpty((grammerPath)))
                {
                    grammerFile = grammerPath;
                }

                if (voiceParam.getOfflineIntent() != null && !TextUtils.isEmpty(voiceParam.getOfflineIntent().getStringExtra("grammar"))) {
                    grammerFile = voiceParam.getOfflineIntent().getStringExtra("grammar");
                }

                uploadData.put("grammar", grammerFile);
                uploadData.put("decoder", 1);
                uploadData.put("pid", XIAODU_VOICEDUER_PID);
                uploadData.put("nlu", "enable");


                if (mVoiceEventManager != null) {
                    mVoiceEventManager.send(SpeechConstant.ASR_LOAD_ENGINE, uploadData.toString(), null, 0, 0);
                }


            }
                else  if (voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_ONLY) {
                    uploadData.put("pid", XIAODU_VOICE_PID);


                    uploadData.put("key", "com.baidu.duer");
                    uploadData.put("decoder", 0);//0是用在线1是用离线
                    if (!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())) {
                        uploadData.put("url", voiceParam.getVoiceSdkServerUrl());
                    } else {
                        uploadData.put("url", "https://vse.baidu.com/v2");
                    }
                } else if (voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_DUER) {

                    if (!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())) {
                        uploadData.put("url", voiceParam.getVoiceSdkServerUrl());
                    } else {
                        uploadData.put("url", "https://vse.baidu.com/v2");
                    }
                    uploadData.put("key", "com.baidu.dumi.haier");
                    uploadData.put("pid", 724);
                    uploadData.put("decoder", 0);
                    uploadData.put("dec-type", 1);


                    SendMessageData sendMessageData = new SendMessageData();
                    sendMessageData.setQuery("");
                    sendMessageData.setQueryType("0");
                    sendMessageData.setSpeechId("");
                    sendMessageData.setAisSwitch(1);

                    if(voiceParam.getSupportedContentType() != null && voiceParam.getSupportedContentType().length() > 0)
                    {
                        sendMessageData.setSupportedContentType(voiceParam.getSupportedContentType());
                    }
                    sendMessageData.setExtraParamMap(voiceParam.getExtraDuerParamMap());
                    DuerMessage duerMessage = DuerSDKImpl.getMessage().createMessage(sendMessageData);
                    String duerSendMsgString = duerMessage.getBubble_raw_data();
                    //把额外参数合并到发送给服务端的消息中
                    if (!TextUtils.isEmpty(voiceParam.getExtraParam())) {

                        // If either JSON string fails to parse, the exception is printed and
                        // duerSendMsgString keeps the unmerged bubble data, because it is only
                        // reassigned after the loop.
                        try {
                            JSONObject duerSendMsg = new JSONObject(duerSendMsgString);
                            JSONObject obj = new JSONObject(voiceParam.getExtraParam());
                            // String, number and boolean values are merged. Arrays and nested
                            // objects are skipped.
                            Iterator it = obj.keys(); //这个方法返回一个Iterator,其中包含有JSONObject 所有的Key.
                            // Each top-level key overwrites the message's value. With
                            // {"a":"x","n":3,"arr":[1]}, "a" and "n" are copied and "arr" is
                            // skipped.
                            while (it.hasNext()) {
                                String key = (String) it.next(); //遍历得到key
                                Object value = obj.opt(key);
                                if (value != null) {
                                    if (value instanceof String) {
                                        duerSendMsg.put(key, String.valueOf(value));
                                    } else if (value instanceof Double) {
                                        duerSendMsg.put(key, ((Double) value).doubleValue());
                                    } else if (value instanceof Long) {
                                        duerSendMsg.put(key, ((Long) value).longValue());
                                    } else if (value instanceof Integer || value instanceof Boolean) {
                                        duerSendMsg.put(key, value);
                                    }
                                }
                            }

                            duerSendMsgString = duerSendMsg.toString();
                            // A non-empty location_system saves that name and the coordinates as
                            // floats in preferences under NullLocationImpl's keys. optDouble
                            // yields NaN when a coordinate is missing.
                            String locSysName = obj.optString("location_system");
                            if (!TextUtils.isEmpty(locSysName)) {
                                double locLongitude = obj.optDouble("longitude");
                                double locLatitude = obj.optDouble("latitude");
                                PreferenceUtil.saveString(mContext, NullLocationImpl.LOC_SYSTYPE_KEY, locSysName);
                                PreferenceUtil.saveFloat(mContext, NullLocationImpl.LOC_LONGITUDE_KEY, (float) locLongitude);
                                PreferenceUtil.saveFloat(mContext, NullLocationImpl.LOC_LATITUDE_KEY, (float) locLatitude);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    uploadData.put("decoder-server.pam", duerSendMsgString);


                } else if (voiceParam.getVoiceResultMode() == VoiceInterface.VOICERESULTMODE.VOICE_INPUT) {

                    if (!TextUtils.isEmpty(voiceParam.getVoiceSdkServerUrl())) {
                        uploadData.put("url", voiceParam.getVoiceSdkServerUrl());
                    } else {
                        uploadData.put("url", "https://vse.baidu.com/v2");
                    }
                    uploadData.put("key", "com.baidu.dumi_input");
                    uploadData.put("pid", XIAODU_VOICEINPUT_PID);
                    uploadData.put("decoder", 0);
                    uploadData.put("dec-type", 1);
                }

            // Applied after the mode blocks, so these entries override keys such as pid, url or
            // decoder. Only non-empty String keys with String, Integer or Float values are copied;
            // Float is widened to double and other value types are dropped.
            if(voiceParam.getExtraVoiceParamMap() != null && voiceParam.getExtraVoiceParamMap().size() > 0)
            {
                Map extraMap = voiceParam.getExtraVoiceParamMap();
                Iterator iter = extraMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();

                    if(!TextUtils.isEmpty((String)key) && value != null) {
                        if (value instanceof String) {
                            uploadData.put((String) key, value);
                        } else if (value instanceof Integer) {
                            uploadData.put((String) key, ((Integer) value).intValue());
                        } else if (value instanceof Float) {
                            uploadData.put((String) key, ((Float) value).doubleValue());
                        }
                    }
                }

            }

            // Copied through a string round trip so removing the secret affects only the log line.
            JSONObject logData = new JSONObject(uploadData.toString());
            logData.remove(SpeechConstant.SECRET);
            AppLogger.e(Tag, "startVoiceReco：" + logData.toString() + " " + System.currentTimeMillis());

            // Added after logging, so the log omits it. It also overrides any log_level from the
            // extra params.
            uploadData.put("log_level", 6);

            // Without a registered recognition manager no start event is sent, though the param
            // stays stored.
            if (mVoiceEventManager != null) {
                AppLogger.w(Tag, "start invoke voice sdk ："+System.currentTimeMillis());
                mVoiceEventManager.send(ASR_START, uploadData.toString(), null, 0, 0);
            }

            AppLogger.w(Tag, "startVoiceReco-调用api完毕： "+System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends ASR_STOP with "{}" so the engine stops recording and returns its result.
     * currentVoiceParam is left for recordEnd to clear.
     */
    public void speakTouchFinish() {


        if (mVoiceEventManager != null) {
            JSONObject uploadData = new JSONObject();
            mVoiceEventManager.send(ASR_STOP, uploadData.toString(), null, 0, 0);
        }
    }

    /**
     * Acts only in offline mode, using the default license and grammar files from
     * nativeLibraryDir. A null slot_data or an unregistered manager throws inside the try; that
     * exception is only printed, and nothing is sent.
     */
    public void startLoadOffline(Context mContext, VoiceInterface.NETWORKMODE networkmode, JSONObject slot_data) {
        try {
            if(VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE == networkmode) {
                JSONObject uploadData = new JSONObject();
                String licensePath = String.format("%s/%s", mContext.getApplicationInfo().nativeLibraryDir, "liblicense_baidu_asr_offline.data.so");
                if (!TextUtils.isEmpty(licensePath)) {
                    uploadData.put("license-file-path", licensePath);
                }

                String grammerPath = String.format("%s/%s", mContext.getApplicationInfo().nativeLibraryDir, "libbaidu_asr_offline_grammar.dat.so");
                if (!TextUtils.isEmpty(grammerPath)) {
                    uploadData.put("grammar", grammerPath);
                }

                uploadData.put("slot-data", slot_data.toString());
                uploadData.put("decoder", 1);
                mVoiceEventManager.send(SpeechConstant.ASR_LOAD_ENGINE, uploadData.toString(), null, 0, 0);
            }

            AppLogger.w(Tag, "install offline engine");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends ASR_UNLOAD_ENGINE only in offline mode and only while the recognition manager exists.
     */
    public void uninstallLoadOffline(VoiceInterface.NETWORKMODE networkmode) {
        AppLogger.w(Tag, "uninstall offline engine");
        if(VoiceInterface.NETWORKMODE.NETWORKMODE_OFFLINE == networkmode) {
            if (mVoiceEventManager != null) {
                mVoiceEventManager.send(SpeechConstant.ASR_UNLOAD_ENGINE, new JSONObject().toString(), null, 0, 0);
            }
        }
    }
}
