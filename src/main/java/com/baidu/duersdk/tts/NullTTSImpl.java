/*
 * Fallback TTS engine that accepts every call and does nothing. int operations return -1, boolean
 * queries and isAvailable return false, and listener registration is ignored.
 */
package com.baidu.duersdk.tts;

import android.content.Context;

public class NullTTSImpl implements TTSInterface {
	/**
	 * Returns false without calling initTTSListener, so a caller waiting on onInitResult gets no
	 * callback.
	 */
	@Override
	public boolean initTTS(Context mContext, TTSParam ttsParam,
						   InitTTSListener initTTSListener) {
		return false;
	}

    /**
     * The context is discarded, and no state is kept.
     */
    public NullTTSImpl(Context context) {
        
    }

    @Override
    public int openTTS() {
        return -1;
    }

    @Override
    public int closeTTS() {
        return -1;
    }

    @Override
    public int pause() {
        return -1;
    }

    @Override
    public int resume() {
        return -1;
    }

    @Override
    public int stop() {
        return -1;
    }
    
    @Override
    public int reset() {
        return -1;
    }

    /**
     * Every play and synthesize overload returns -1 for any text, null included.
     */
    @Override
    public int play(String playTxt) {
        return -1;
    }

    @Override
    public int play(String playTxt, String id) {
        return -1;
    }

    @Override
    public int synthesize(String synthesizeTxt) {
        return -1;
    }

    @Override
    public int synthesize(String synthesizeTxt, String id) {
        return -1;
    }

    @Override
    public boolean isSynthesizing() {
        return false;
    }

    @Override
    public boolean isSpeaking() {
        return false;
    }

    @Override
    public void addTTSStateListener(ITTSListener ttsListener) {
        
    }

    @Override
    public void removeTTSStateListener(ITTSListener ttsListener) {
        
    }

    @Override
    public void destory() {
        
    }

	@Override
	public boolean isAvailable() {
		return false;
	}
}
