/*
 * Thread-safe queue of byte-array chunks handed out in insertion order. Every method locks the
 * instance.
 */
package com.baidu.duersdk.voice;

import java.util.ArrayList;

public class FifoBuffer {
    ArrayList<byte[]> bufferArray = null;
    private final static int byteLength = 640;

    public FifoBuffer() {
        bufferArray = new ArrayList<byte[]>();
    }

    public synchronized void addBytes(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            bufferArray.add(bytes);
        }
    }

    /**
     * Returns null when the queue is empty, which DuerInputStream treats as no data yet.
     */
    public synchronized byte[] getByts() {
        if (bufferArray.size() > 0) {
            return bufferArray.remove(0);
        } else {
            return null;
        }
    }

    public synchronized int getBufferSize() {
        return bufferArray.size();
    }

    /**
     * Assumes 640 bytes per chunk whatever the real lengths are; for example, three queued chunks
     * report 1920.
     */
    public synchronized int available() {
        if (bufferArray.size() > 0) {
            return bufferArray.size() * byteLength;
        } else {
            return 0;
        }
    }

    public synchronized void clearBuffer() {
        bufferArray.clear();
    }
}
