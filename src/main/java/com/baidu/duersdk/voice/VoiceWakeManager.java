/*
 * A single shared manager owns the current DuerInputStream, which buffers wake-up audio pushed
 * from outside. createWakeInputStream resets the log counter and replaces the stream, then returns
 * it. writeBytes appends chunks to that stream, and clearStream closes it and drops it. A stream
 * must be created before writes begin, or writeBytes throws.
 */
package com.baidu.duersdk.voice;

import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;

import java.io.IOException;
import java.io.InputStream;

public class VoiceWakeManager {

	static final String TAG = "WakPcm";
	/**
	 * Created lazily by getInstance under mCreateLock.
	 */
	static VoiceWakeManager instance;
	private static final Object mCreateLock = new Object();

	private static final Object mByteLock = new Object();
	private DuerInputStream inputStream = null;

	/**
	 * The lock ensures concurrent first calls create only one instance.
	 */
	public static VoiceWakeManager getInstance() {
		synchronized (mCreateLock) {
			if (instance == null) {
				instance = new VoiceWakeManager();
			}
			return instance;
		}
	}

    /**
     * Counter used only in log output. It is reset to 0 on each stream creation and bumped once
     * per accepted write.
     */
    private static int  index = 0;

	/**
	 * Returns null if creation throws, so callers must check for null.
	 */
	public static InputStream createWakeInputStream() {
		InputStream stream = null;
		try {
			index=0;
			AppLogger.e(TAG, "asr sdk reflect inputstream:" + System.currentTimeMillis()+"; index="+index);
			AppLogger.w(TAG, "before create Wakeup InputStream");
			VoiceWakeManager.getInstance().createInputStream();
			stream = VoiceWakeManager.getInstance().getInputStream();
			AppLogger.w(TAG, "after create Wakeup InputStream="+stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	/**
	 * Any previous stream is closed and released first, so only one stream is ever current.
	 */
	public void createInputStream() {

		try {
			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (inputStream == null) {
				inputStream = new DuerInputStream();
				AppLogger.w(TAG, "in create Wakeup InputStream="+inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				inputStream.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when there is no stream. Afterwards writeBytes throws until a new stream is
	 * created.
	 */
	public void clearStream() {
		try{
			Log.w(TAG, "clear wakeup Stream, time:" + System.currentTimeMillis());
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		}catch(IOException e){
			e.printStackTrace();
		}

	}

	public DuerInputStream getInputStream() {
		return inputStream;
	}

	/**
	 * The whole array is appended, and length serves only as a check. For example, a 640-byte
	 * array passed with length 320 throws.
	 */
	public boolean writeBytes(byte[] data, int length,int sampleRate) throws Exception {
		DuerInputStream stream = getInputStream();
		if (data == null || data.length == 0 || data.length != length) {
			throw new Exception("wake data should not be null and length should be 640 bytes!");
		} else if (stream != null) {
			stream.addBytes(data);
			AppLogger.w(TAG, "external write wake bytes:"+ System.currentTimeMillis() + ", size=" + data.length +", index="+index++);
			return true;
		} else {
			throw new Exception("wake input stream is null!");
		}
	}
}
