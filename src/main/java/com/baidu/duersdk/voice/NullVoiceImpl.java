/*
 * A VoiceInterface that does nothing. The context is not kept, the void methods return at once,
 * and every boolean method returns false, including isAvailable. Callers can hold it in place of a
 * working engine and use the false results to tell that writes, wake-up and listener registration
 * did not happen.
 */
package com.baidu.duersdk.voice;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class NullVoiceImpl implements VoiceInterface{
    public NullVoiceImpl(Context context) {
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean writeWakeByte(byte[] bytes, int length, int sampleRate) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean writeAudioByte(byte[] bytes, int length, int sampleRate) {
        return false;
    }

    @Override
    public void startRecognition(Context context, VoiceParam param, IVoiceEventListener voiceEventListener) {

    }

    @Override
    public void cancelRecognition(Context context) {

    }

    @Override
    public void recognitionFinish(Context context) {

    }

    @Override
    public void reloadOfflineEngine(Context context, HashMap<String, JSONArray> map) {

    }

    @Override
    public boolean registerWpEventManagerListener(Context context, IWakeUpEventListener wakeUpEventListener) {
        return false;
    }

    @Override
    public boolean unRegisterWpEventManagerListener(IWakeUpEventListener wakeUpEventListener) {
        return false;
    }

    @Override
    public boolean startWakeUp(Context context, VoiceParam param) {
        return false;
    }

    @Override
    public boolean stopWakeUp() {
        return false;
    }
}
