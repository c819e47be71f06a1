/*
 * Defines the contract for voice recognition and wake-up, and the types passed across it. A caller
 * fills a VoiceParam and passes it to startRecognition or startWakeUp. Recognition progress comes
 * back as VoiceResult objects through IVoiceEventListener, while wake-up events come back through
 * IWakeUpEventListener after it is registered. When the input or wake mode asks for pushed audio,
 * the caller feeds it with writeAudioByte or writeWakeByte. The nested enums name the states and
 * modes that these two holder classes carry.
 */
package com.baidu.duersdk.voice;

import android.content.Context;
import android.content.Intent;

import com.baidu.duersdk.CommonInterface;

import java.util.HashMap;

import org.json.JSONArray;

public interface VoiceInterface extends com.baidu.duersdk.CommonInterface {

    /**
     * These class names are plain strings, so the compiler does not check them; moving or renaming
     * either class requires editing the matching string by hand.
     */
    public static final String CLASSIMPLNAME = "com.baidu.duersdk.voice.VoiceImpl";
    public static final String CLASSDEFAULTNAME = "com.baidu.duersdk.voice.NullVoiceImpl";

    /**
     * Values a VoiceResult reports through getStatus, one per event delivered to
     * IVoiceEventListener.
     */
    public static enum VoiceState{
        READY,BEGIN,PARTIAL,VOLUME,FINISH,REC_END,DUER_RESULT,ERROR,EXIT
    }
    public static enum DUERSTATE{
        RESULTOK,NETERR
    }
    /**
     * Picks where recognition audio comes from. VoiceParam defaults to INPUTMIC and also has a
     * file path field and a byte array field beside this mode.
     */
    public static enum AUDIOINPUTMODE{
        INPUTMIC,INPUTFILE,INPUTBYTE,INPUTBYTESTREAM
    }
    public static enum WAKEMODE{
        WAKEMIC,WAKEBYTESTREAM
    }
    /**
     * VoiceParam defaults to AUTO_REC.
     */
    public static enum VOICEMODE{
        TOUCH,AUTO_REC
    }
    /**
     * VoiceParam defaults to VOICE_DUER.
     */
    public static enum VOICERESULTMODE{
        VOICE_ONLY,VOICE_DUER,VOICE_INPUT
    }
    /**
     * Both VoiceParam and VoiceResult default to NETWORKMODE_ONLINE.
     */
    public static enum NETWORKMODE{
        NETWORKMODE_ONLINE,NETWORKMODE_OFFLINE
    }

    /**
     * Mutable event payload handed to IVoiceEventListener.onVoiceEvent. Until set,
     * voiceOriginalResult and errorDesc are empty strings, errorCode and subErrorCode are 0, and
     * the network mode is online. status, speakText, duerResult and speechId stay null and volume
     * stays 0.
     */
    public static class VoiceResult {

        private VoiceState status;
        private String speakText;
        /**
         * Starts as an empty string rather than null, so readers can call string methods on it
         * before any result arrives.
         */
        private String voiceOriginalResult = "";
        private String duerResult;
        private String speechId;
        private int volume;
        /**
         * Zero until an error is recorded; subErrorCode and errorDesc follow the same pattern.
         */
        private int errorCode = 0;
        private int subErrorCode = 0;
        private String errorDesc = "";
        private NETWORKMODE netWorkMode = NETWORKMODE.NETWORKMODE_ONLINE;

        public VoiceState getStatus() {
            return status;
        }

        public void setStatus(VoiceState status) {
            this.status = status;
        }

        public String getSpeakText() {
            return speakText;
        }

        public void setSpeakText(String speakText) {
            this.speakText = speakText;
        }

        public String getVoiceOriginalResult() {
            return voiceOriginalResult;
        }

        public void setVoiceOriginalResult(String voiceOriginalResult) {
            this.voiceOriginalResult = voiceOriginalResult;
        }
        public String getDuerResult() {
            return duerResult;
        }

        public void setDuerResult(String duerResult) {
            this.duerResult = duerResult;
        }

        public String getSpeechId() {
            return speechId;
        }

        public void setSpeechId(String speechId) {
            this.speechId = speechId;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getSubErrorCode() {
            return subErrorCode;
        }

        public void setSubErrorCode(int subErrorCode) {
            this.subErrorCode = subErrorCode;
        }

        public String getErrorDesc() {
            return errorDesc;
        }

        public void setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
        }

        public NETWORKMODE getNetWorkMode() {
            return netWorkMode;
        }

        public void setNetWorkMode(NETWORKMODE netWorkMode) {
            this.netWorkMode = netWorkMode;
        }
    }
    /**
     * Request settings for recognition and wake-up. Without setter calls it asks for microphone
     * input, AUTO_REC, VOICE_DUER results, a 16000 sample rate and online mode, with an empty
     * keyworld. wakemode, the file path, the byte array, the URLs, the intent, the wake words and
     * the four asr credentials stay null.
     */
    public static class VoiceParam {
        private WAKEMODE wakemode;
        /**
         * Default microphone input; change it together with the matching file path or byte array
         * field when another source is used.
         */
        private AUDIOINPUTMODE audioInputMode = AUDIOINPUTMODE.INPUTMIC;
        private String audioInputFilePath;
        /**
         * Holds whatever array reference the setter received. Neither the setter nor the getter
         * copies it, so later changes by the caller stay visible here.
         */
        private byte[] audioInputByteArray;
        private VOICEMODE voiceMode = VOICEMODE.AUTO_REC;
        private VOICERESULTMODE voiceResultMode = VOICERESULTMODE.VOICE_DUER;
        private String keyworld = "";
        private String extraParam;
        private String debugParam;
        private String voiceSdkServerUrl;
        /**
         * Default rate of 16000; setSampleRate accepts any int without checking it.
         */
        private int sampleRate = 16000;
        private NETWORKMODE networkMode = NETWORKMODE.NETWORKMODE_ONLINE;
        private Intent offlineIntent ;
        private JSONArray wakeupWord;
        private String asrAppid;
        private String asrAppKey;
        private String asrSecretKey;
        private String asrCertificate;

        /**
         * Both maps and supportedContentType start empty rather than null. The getters return the
         * live objects, so callers can add entries in place. The setters replace the reference,
         * and passing null makes the getters return null.
         */
        private HashMap<String, Object> extraVoiceParamMap = new HashMap<String, Object>();
        private HashMap<String, Object> extraDuerParamMap = new HashMap<String, Object>();
        private JSONArray supportedContentType = new JSONArray();

        public WAKEMODE getWakemode() {
            return wakemode;
        }

        public void setWakemode(WAKEMODE wakemode) {
            this.wakemode = wakemode;
        }

        public AUDIOINPUTMODE getAudioInputMode() {
            return audioInputMode;
        }

        public void setAudioInputMode(AUDIOINPUTMODE audioInputMode) {
            this.audioInputMode = audioInputMode;
        }

        public String getAudioInputFilePath() {
            return audioInputFilePath;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public byte[] getAudioInputByteArray() {
            return audioInputByteArray;
        }

        public void setAudioInputByteArray(byte[] audilInputByteArray) {
            this.audioInputByteArray = audilInputByteArray;
        }

        public JSONArray getSupportedContentType() {
            return supportedContentType;
        }

        public void setSupportedContentType(JSONArray supportedContentType) {
            this.supportedContentType = supportedContentType;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setAudioInputFilePath(String audioInputFilePath) {
            this.audioInputFilePath = audioInputFilePath;
        }

        public VOICEMODE getVoiceMode() {
            return voiceMode;
        }

        public void setVoiceMode(VOICEMODE voiceMode) {
            this.voiceMode = voiceMode;
        }

        public VOICERESULTMODE getVoiceResultMode() {
            return voiceResultMode;
        }

        public void setVoiceResultMode(VOICERESULTMODE voiceResultMode) {
            this.voiceResultMode = voiceResultMode;
        }

        /**
         * Starts as an empty string, not null.
         */
        public String getKeyworld() {
            return keyworld;
        }

        public void setKeyworld(String keyworld) {
            this.keyworld = keyworld;
        }

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }
        public String getVoiceSdkServerUrl() {
            return voiceSdkServerUrl;
        }

        public void setVoiceSdkServerUrl(String voiceSdkServerUrl) {
            this.voiceSdkServerUrl = voiceSdkServerUrl;
        }
        public NETWORKMODE getNetworkMode() {
            return networkMode;
        }

        public void setNetworkMode(NETWORKMODE networkMode) {
            this.networkMode = networkMode;
        }

        public Intent getOfflineIntent() {
            return offlineIntent;
        }

        public void setOfflineIntent(Intent offlineIntent) {
            this.offlineIntent = offlineIntent;
        }

        public String getDebugParam() {
            return debugParam;
        }

        public void setDebugParam(String debugParam) {
            this.debugParam = debugParam;
        }

        public JSONArray getWakeupWord() {
            return wakeupWord;
        }

        public void setWakeupWord(JSONArray wakeupWord) {
            this.wakeupWord = wakeupWord;
        }

        public String getAsrAppid() {
            return asrAppid;
        }

        public void setAsrAppid(String asrAppid) {
            this.asrAppid = asrAppid;
        }

        public String getAsrAppKey() {
            return asrAppKey;
        }

        public void setAsrAppKey(String asrAppKey) {
            this.asrAppKey = asrAppKey;
        }

        public String getAsrSecretKey() {
            return asrSecretKey;
        }

        public void setAsrSecretKey(String asrSecretKey) {
            this.asrSecretKey = asrSecretKey;
        }

        public String getAsrCertificate() {
            return asrCertificate;
        }

        public void setAsrCertificate(String asrCertificate) {
            this.asrCertificate = asrCertificate;
        }

        /**
         * Gives back the map held here, so a put on the result changes this VoiceParam.
         */
        public HashMap<String, Object> getExtraVoiceParamMap() {
            return extraVoiceParamMap;
        }

        public void setExtraVoiceParamMap(HashMap<String, Object> extraVoiceParamMap) {
            this.extraVoiceParamMap = extraVoiceParamMap;
        }

        public HashMap<String, Object> getExtraDuerParamMap() {
            return extraDuerParamMap;
        }

        public void setExtraDuerParamMap(HashMap<String, Object> extraDuerParamMap) {
            this.extraDuerParamMap = extraDuerParamMap;
        }

    }
    /**
     * Receives each VoiceResult; read getStatus first to tell which fields are meaningful for that
     * event.
     */
    public static interface IVoiceEventListener {
        void onVoiceEvent(VoiceResult voiceResult);
    }
    public static interface IWakeUpEventListener {
        /**
         * Callback for wake-up events. Each event arrives as a name, a params string and a byte
         * buffer with an offset and length.
         */
        void onEvent(String name, String params, byte[] data,int offset, int length) ;
    }
    /**
     * Pushes recognition audio when it is not captured by the microphone. The boolean reports
     * whether the write was accepted.
     */
    public boolean writeAudioByte(byte[] data, int length, int sampleRate);
    /**
     * Starts a session configured by voiceParams; its events are delivered to the given listener.
     */
    public void startRecognition(Context context, VoiceParam voiceParams, IVoiceEventListener iVoiceEventListener);
    public void cancelRecognition(Context context);
    public void recognitionFinish(Context context);
    public void reloadOfflineEngine(Context context, HashMap<String, JSONArray> engineParams);
    /**
     * Counterpart of writeAudioByte for the wake-up audio path.
     */
    public boolean writeWakeByte(byte[] data, int length, int sampleRate);

    /**
     * Pair each registration with unRegisterWpEventManagerListener using the same listener
     * instance.
     */
    public boolean registerWpEventManagerListener(Context context, IWakeUpEventListener listener);

    public boolean unRegisterWpEventManagerListener(IWakeUpEventListener listener);
    /**
     * Both wake-up calls return a boolean success flag.
     */
    public boolean startWakeUp(Context context, VoiceParam voiceParam);
    public boolean stopWakeUp() ;
}
