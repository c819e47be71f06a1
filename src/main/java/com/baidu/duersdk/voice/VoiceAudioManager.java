/*
 * Chooses how recognition audio reaches the speech engine and supplies the matching InputStream.
 * In byte mode, a whole array set by setAudioByte is wrapped in a ByteArrayInputStream. In stream
 * mode, a fresh DuerInputStream is created and callers push chunks into it with writeBytes while
 * the engine reads. The mode must be set before createAudioInputStream runs, because the default
 * mode yields null.
 */
package com.baidu.duersdk.voice;

import com.baidu.duersdk.utils.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceAudioManager {
    static final String TAG = "AsrPcm";
    private static int index = 0;
    public static final int INPUT_MODE_DEFAULT = -1;
    public static final int INPUT_MODE_BYTE = 0;
    public static final int INPUT_MODE_PIPOUTSTREM = 1;
    //audio 传入模式
    private int curInputModeType = INPUT_MODE_DEFAULT;
    /**
     * mCreateLock guards creation of the shared instance, and mByteLock guards audioBytesArray.
     */
    private static final Object mCreateLock = new Object();
    private static final Object mByteLock = new Object();
    static VoiceAudioManager instance;
    byte[] audioBytesArray;
    private DuerInputStream duerInputStream = null;

    public static VoiceAudioManager getInstance() {
        synchronized (mCreateLock) {
            if (instance == null)
                instance = new VoiceAudioManager();
            return instance;
        }
    }

    public VoiceAudioManager() {
        // Starts as an empty array so that byte mode gives an empty stream rather than failing.
        audioBytesArray = new byte[0];
    }

    public void setInputModeType(int type) {
        switch (type) {
            case INPUT_MODE_BYTE:
            case INPUT_MODE_PIPOUTSTREM:
                curInputModeType = type;
                break;
            default:
                curInputModeType = INPUT_MODE_DEFAULT;
                break;
        }
    }

    public int getCurInputModeType() {
        return this.curInputModeType;
    }

    public DuerInputStream getInputStream() {
        return duerInputStream;
    }

    /**
     * Closes any previous stream before replacing it, so a reader still blocked on the old stream
     * gets -1 and ends instead of polling forever.
     */
    public void createInputStream() {
        try {
            try {
                if (duerInputStream != null) {
                    duerInputStream.close();
                    duerInputStream = null;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (duerInputStream == null) {
                duerInputStream = new DuerInputStream();
                AppLogger.w(TAG, "int create audio stream:" + duerInputStream);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                duerInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAudioByte(byte[] byteArray) {
        synchronized (mByteLock) {
            // A null argument is stored as an empty array, so getAudioBytesArray never returns
            // null.
            if (byteArray != null)
                audioBytesArray = byteArray;
            else
                audioBytesArray = new byte[0];
        }
    }

    public byte[] getAudioBytesArray() {
        synchronized (mByteLock) {
            return audioBytesArray;
        }
    }

    /**
     * Reads the mode and data through getInstance on each call. In stream mode it resets the write
     * counter and replaces the current DuerInputStream, so a second call ends the stream handed
     * out by the first. Any exception is printed and null is returned.
     */
    public static InputStream createAudioInputStream() {
        try {
            InputStream streamInput = null;
            switch (VoiceAudioManager.getInstance().getCurInputModeType()) {
                case INPUT_MODE_BYTE:
                    byte[] audioBytes = VoiceAudioManager.getInstance().getAudioBytesArray();
                    synchronized (mByteLock) {
                        // ByteArrayInputStream reads the given array directly without copying it.
                        return new ByteArrayInputStream(audioBytes);
                    }
                case INPUT_MODE_PIPOUTSTREM:
                    index = 0;
                    AppLogger.w(TAG, "before create audio stream");
                    VoiceAudioManager.getInstance().createInputStream();
                    DuerInputStream is = VoiceAudioManager.getInstance().getInputStream();
                    AppLogger.w(TAG, "after create audio stream:" + is);
                    return is;

                default:
                    break;
            }
            return streamInput;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * After this, writeBytes throws until createInputStream or createAudioInputStream runs again.
     */
    public void clearStream() {
        try {
            AppLogger.w(TAG, "voice clear audioStream");
            if (duerInputStream != null) {
                duerInputStream.close();
                duerInputStream = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only length check is that size equals bytes.length; for example, 640 bytes passed with
     * size 320 throw. The call also throws when no stream exists, that is, before stream mode has
     * created one or after clearStream.
     */
    public boolean writeBytes(byte[] bytes, int size, int sampleRate) throws Exception {
        if (bytes == null || bytes.length <= 0 || bytes.length != size) {
            throw new Exception("audio data should not be null and length should be 640 bytes!");
        }
        DuerInputStream stream = getInputStream();
        if (stream == null) {
            AppLogger.w(TAG, "input stream is null!");
            throw new Exception("audio input stream is null!");
        }
        // Each call queues one chunk, and read() hands it back in one or more reads.
        stream.addBytes(bytes);
        AppLogger.w(TAG, "extern write audio bytes:" + System.currentTimeMillis() + ", size=" + bytes.length + ", index=" + (index++));
        return true;
    }

}
