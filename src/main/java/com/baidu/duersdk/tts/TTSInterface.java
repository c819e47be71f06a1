/*
 * Declares the text-to-speech engine contract. initTTS configures the engine from a TTSParam and
 * reports through InitTTSListener. play and synthesize then take text with an optional utterance
 * id, and progress arrives through ITTSListener callbacks naming that id. TTSParam carries volume,
 * speed, pitch, speeaker, bitrate, mix mode, credentials, stream type and the offline flag.
 * TtsError pairs a numeric code with text, and CLASSIMPLNAME and CLASSDEFAULTNAME name TTSImpl and
 * NullTTSImpl.
 */
package com.baidu.duersdk.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.duersdk.CommonInterface;

public interface TTSInterface extends CommonInterface {
    public String CLASSIMPLNAME = "com.baidu.duersdk.tts.TTSImpl";
    public String CLASSDEFAULTNAME = "com.baidu.duersdk.tts.NullTTSImpl";

    /**
     * Plain settings holder. Its fields are package-private, so code outside this package goes
     * through the getters and setters, none of which check ranges.
     */
    public class TTSParam {
        /**
         * Defaults for a new object: volume 0, speed 5, pitch 5, speeaker 0.
         */
        int volume = 0;
        int speed = 5;
        int pitch = 5;
        int speeaker = 0;
        public static final int AUDIO_BITRATE_BV_16K = 0;
        public static final int AUDIO_BITRATE_AMR_6K6 = 1;
        public static final int AUDIO_BITRATE_AMR_8K85 = 2;
        public static final int AUDIO_BITRATE_AMR_12K65 = 3;
        public static final int AUDIO_BITRATE_AMR_14K25 = 4;
        public static final int AUDIO_BITRATE_AMR_15K85 = 5;
        public static final int AUDIO_BITRATE_AMR_18K25 = 6;
        public static final int AUDIO_BITRATE_AMR_19K85 = 7;
        public static final int AUDIO_BITRATE_AMR_23K05 = 8;
        public static final int AUDIO_BITRATE_AMR_23K85 = 9;
        /**
         * The codes jump from 9 to 11; no constant has the value 10.
         */
        public static final int AUDIO_BITRATE_OPUS_8K = 11;
        public static final int AUDIO_BITRATE_OPUS_16K = 12;
        public static final int AUDIO_BITRATE_OPUS_18K = 13;
        public static final int AUDIO_BITRATE_OPUS_20K = 14;
        public static final int AUDIO_BITRATE_OPUS_24K = 15;
        public static final int AUDIO_BITRATE_OPUS_32K = 16;
        /**
         * Defaults to AUDIO_BITRATE_AMR_15K85, which is code 5.
         */
        int audioRate = AUDIO_BITRATE_AMR_15K85;
        public static final int MIX_MODE_DEFAULT = 0;
        public static final int MIX_MODE_HIGH_SPEED_NETWORK = 1;
        public static final int MIX_MODE_HIGH_SPEED_SYNTHESIZE = 2;
        public static final int MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = 3;
        /**
         * Defaults to MIX_MODE_DEFAULT, code 0.
         */
        int mixmode = MIX_MODE_DEFAULT;
        String appId = "";
        String apikey = "";
        String secretkey = "";
        /**
         * Defaults to the music stream from AudioManager.
         */
        int audioStreamType = AudioManager.STREAM_MUSIC;
        boolean pureOffline = false;

        /**
         * Declared void, so this is an ordinary method, not a constructor. new TTSParam() relies
         * on the field initialisers, and calling this method later restores the same values. Its
         * audioRate 5 matches AUDIO_BITRATE_AMR_15K85 and its mixmode 0 matches MIX_MODE_DEFAULT.
         */
        public void TTSParam(){
            volume = 0;
            speed = 5;
            pitch = 5;
            speeaker = 0;
            audioRate = 5;
            mixmode = 0;
            appId = "";
            apikey = "";
            secretkey = "";
            pureOffline = false;
            audioStreamType = AudioManager.STREAM_MUSIC;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getPitch() {
            return pitch;
        }

        public void setPitch(int pitch) {
            this.pitch = pitch;
        }

        public int getSpeeaker() {
            return speeaker;
        }

        public void setSpeeaker(int speeaker) {
            this.speeaker = speeaker;
        }

        public int getAudioRate() {
            return audioRate;
        }

        public void setAudioRate(int audioRate) {
            this.audioRate = audioRate;
        }

        public int getMixmode() {
            return mixmode;
        }

        public void setMixmode(int mixmode) {
            this.mixmode = mixmode;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getApikey() {
            return apikey;
        }

        public void setApikey(String apikey) {
            this.apikey = apikey;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public boolean isPureOffline() {
            return pureOffline;
        }

        public void setPureOffline(boolean pureOffline) {
            this.pureOffline = pureOffline;
        }

        public int getAudioStreamType() {
            return audioStreamType;
        }

        public void setAudioStreamType(int audioStreamType) {
            this.audioStreamType = audioStreamType;
        }
    }

    /**
     * Mutable error record. toString puts the code in parentheses before the text, e.g. code 3 and
     * "timeout" give "(3)timeout".
     */
    public static class TtsError {
        public int code;
        public String description;
        @Override
        public String toString() {
            return "("+code+")" + description;
        }
    }

    /**
     * 请求结果监听
     */
    public interface ITTSListener {
        /**
         * Each callback names the utterance it concerns. Data arrival and speech progress also
         * carry an int progress value, and onError carries a TtsError.
         */
        void onSynthesizeStart(String utteranceId);
        void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);
        void onSynthesizeFinish(String utteranceId);
        void onSpeechStart(String utteranceId);
        void onSpeechProgressChanged(String utteranceId, int progress);
        void onSpeechFinish(String utteranceId);
        void onError(String utteranceId, TtsError ttsError);
    }

    public interface InitTTSListener{
        public void onInitResult(int resultCode, String msg);
    }

    /**
     * Returns a boolean and also hands the listener an int result code and a message.
     */
    boolean initTTS(Context mContext, TTSParam ttsParam,
					InitTTSListener initTTSListener);

    int openTTS();
    int closeTTS();
    int pause();
    int resume();
    int stop();
    int reset();
    /**
     * play and synthesize each return an int status, and both overloads accept an utterance id.
     */
    int play(String playTxt);
    int play(String playTxt, String utteId);
    int synthesize(String synthesizeTxt);
    int synthesize(String synthesizeTxt, String utteId);
    boolean isSynthesizing();
    boolean isSpeaking();
    void addTTSStateListener(ITTSListener ttsListener);
    void removeTTSStateListener(ITTSListener ttsListener);
}
