/*
 * An InputStream fed by pushing audio chunks through addBytes into a FifoBuffer and drained by a
 * reader thread that polls for data. Writers and the reader share the FifoBuffer, whose methods
 * are synchronized, while only read and close touch leftBytes. close marks the stream finished and
 * drops pending data, after which every read returns -1. mark, reset and skip do nothing.
 */
package com.baidu.duersdk.voice;

import android.util.Log;

import com.baidu.duersdk.utils.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;

/**
 * 音频流媒体
 * 和AsrPcm
 * 音频数据流写入和读出
 */
class DuerInputStream extends InputStream {
    static final String TAG = "DuerInputStream";
    private int   index       = 0;
    private boolean isClose = false;
    private FifoBuffer fifoBuffer = null;
    /**
     * What the last read took from a chunk but could not hand back; the next read starts with it.
     */
    private byte[] leftBytes = null;

    private static int file_index =0;

    /**
     * FifoBuffer drops null or empty arrays, so they never produce a zero-length read.
     */
    public void addBytes(byte[] bytes) {
        fifoBuffer.addBytes(bytes);
    }

    public DuerInputStream() {
        super();
        fifoBuffer = new FifoBuffer();
        index      = 0;
    }


    @Override
    public int available() throws IOException {
        AppLogger.w(TAG, "DuerInputStream-available");
        // Counts 640 bytes per queued chunk and leaves out any remainder held in leftBytes.
        return fifoBuffer.available();
    }

    @Override
    public void mark(int readlimit) {
        AppLogger.w(TAG, "DuerInputStream-mark:" + readlimit);
    }

    @Override
    public boolean markSupported() {
        AppLogger.w(TAG, "DuerInputStream-markSupported");
        return false;
    }

    @Override
    public synchronized void close() throws IOException {
        AppLogger.w(TAG, "DuerInputStream-close");
        isClose = true;
        leftBytes = null;
        fifoBuffer.clearBuffer();
    }

    @Override
    public synchronized void reset()  {
        AppLogger.w(TAG, "DuerInputStream-reset");

    }

    @Override
    public long skip(long byteCount) {
        AppLogger.w(TAG, "DuerInputStream-skip:" + byteCount);
        return 0;
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads are not provided, so callers must use the array form.
        throw new UnsupportedOperationException();
    }

    /**
     * 读取数据
     * 阻塞，等待直到读取到一块数据或流被关闭
     */
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // Returns bytes from at most one chunk per call, so the result can be smaller than
        // byteCount. With a 640-byte chunk and byteCount 256, the first read returns 256 and keeps
        // 384 in leftBytes, the second returns 256 and keeps 128, and the third returns 128. With
        // byteCount 0 the loop never runs and 0 is returned. Interrupting the reader while it
        // waits raises InterruptedIOException.
        int haveReadBytes = 0;
        while (haveReadBytes < byteCount) {
            if (isClose) {
                Log.w(TAG, "DuerInputStream close return:-1");
                return -1;
            }
            // leftBytes is taken ahead of the queue so that the remainder of a chunk is returned
            // before the next chunk, keeping the order.
            byte[] bytes = leftBytes != null ? leftBytes : fifoBuffer.getByts();
            leftBytes = null;
            if (bytes == null) {
                try {
                    // FIXME 阻塞读取数据，这里会阻塞客户端的读取线程
                    Thread.sleep(1);
                } catch (InterruptedException ex) {
                    throw new InterruptedIOException();
                }

                continue;
            } else {
                // At most byteCount bytes of the chunk go to buffer[byteOffset]; the rest waits for
                // the next read.
                haveReadBytes = Math.min(bytes.length, byteCount);
                System.arraycopy(bytes, 0, buffer, byteOffset, haveReadBytes);
                if (haveReadBytes < bytes.length) {
                    leftBytes = Arrays.copyOfRange(bytes, haveReadBytes, bytes.length);
                }
                break;
            }
        }

        AppLogger.e(TAG, "DuerInputStream-read[] return:" + haveReadBytes);
        AppLogger.e("rty","asr sdk read:"+System.currentTimeMillis()+"; index="+index++);
        return haveReadBytes;
    }

}
