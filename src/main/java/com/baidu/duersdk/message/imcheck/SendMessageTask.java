/*
 * Sends queued messages one at a time through a listener, moving on when the current one is
 * released or times out. run takes a TaskParams, locks, and passes the full URL to startSendMsg;
 * while locked it polls the clock. sendNext unlocks for the next entry, or calls complete when the
 * queue is empty; complete sends endSendMsg, clears the queue and ends run.
 */
package com.baidu.duersdk.message.imcheck;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class SendMessageTask extends Task {

    public static class TaskParams implements Comparable<TaskParams> {

        public String url;

        public String type;

        public Priority getPriority() {
            return Priority.NORMAL;
        }

        /**
         * Must be set before compareTo runs, because a null sequence fails on unboxing.
         */
        private Integer mSequence;

        public void setSequence(Integer s) {
            mSequence = s;
        }

        /**
         * Equal priorities sort by ascending sequence: sequences 3 and 5 give 3 - 5 = -2, so 3
         * comes first. Otherwise the larger ordinal sorts first. getPriority here always returns
         * NORMAL, so sequence decides.
         */
        @Override
        public int compareTo(TaskParams another) {

            Priority left = this.getPriority();
            Priority right = another.getPriority();
            if (left == right) {
                return this.mSequence - another.mSequence;
            }
            return right.ordinal() - left.ordinal();
        }

    }

    private boolean isFirst = true;

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * mIsRuning and mQuit each end run at its next pass; complete, stop and the error path set
     * both.
     */
    private volatile boolean mIsRuning = true;

    private volatile boolean mQuit;

    private BlockingQueue<TaskParams> mQueue;

    /**
     * True while a message is out; run takes no new entry until sendNext clears it.
     */
    private volatile boolean mLock = false;

    private SendMsgListener mListener;

    private SendMsgObject mSendObject;

    /**
     * Start of the current wait in milliseconds; 0 skips the timeout check.
     */
    private volatile long waiteTime = 0;

    // 超时30秒
    private final static int TIMEOUT = 30;

    /**
     * debug http im通道模式
     */
    private int debugHttpImMode = 0;

    public int getDebugHttpImMode() {
        return debugHttpImMode;
    }

    public void setDebugHttpImMode(int debugHttpImMode) {
        this.debugHttpImMode = debugHttpImMode;
    }

    public SendMsgObject getSendObject() {
        return mSendObject;
    }

    public SendMessageTask(BlockingQueue<TaskParams> queue) {
        mQueue = queue;
    }

    private TaskParams params;

    private void sendMessage(TaskParams params) {
        Log.v("jianchuanli,im", "sendMessageTask,sendmessage");
        mLock = true;
        waiteTime = System.currentTimeMillis();
        if (mListener != null) {
            String schema = "https://";
            String type_string = getType();
            if ("https".equals(type_string)) {
                schema = "https://";
            } else if ("http".equals(type_string)) {
                schema = "http://";
            }

            mListener.startSendMsg(this, schema + params.url, params.type, mSendObject);
        } else {
            // Without a listener nothing is sent, so unlocking lets run take the next entry.
            mLock = false;
        }
    }

    public void setListener(SendMsgListener listener) {
        mListener = listener;
    }

    public TaskParams getParams() {
        return params;
    }

    public String getType() {
        String type = "";
        if (params != null) {
            type = params.type;
        }
        return type;
    }

    public String getUrl() {
        String url = "";
        if (params != null) {
            String schema = "https://";
            String type_string = getType();
            if ("https".equals(type_string)) {
                schema = "https://";
            } else if ("http".equals(type_string)) {
                schema = "http://";
            }

            url = schema + params.url;
        }
        return url;
    }

    @Override
    public void run() {
        Log.v("jianchuanli,im", "sendMessageTask,run:" + mIsRuning + "," + mLock);
        while (true) {
            if (!mIsRuning) {
                break;
            }
            if (mQuit) {
                return;
            }
            if (!mLock) {
                try {
                    if (mQueue.size() != 0) {
                        Log.v("jianchuanli,im", "mQueue:" + mQueue.size());
                        // 取出queue中的消息
                        params = mQueue.take();
                        if (params == null) {
                            Log.v("jianchuanli,im", "sendMessageTask,params,null");
                        }
                        if (params != null) {
                            Log.v("jianchuanli,im", "sendMessageTask,params");

                            sendMessage(params);
                            if (isFirst) {
                                isFirst = false;
                            }
                        }
                    } else {
                        // An empty queue while unlocked ends run without complete or endSendMsg.
                        break;
                    }
                } catch (Exception e) {
                    // Any failure, such as an interrupted take, stops the task and drops the
                    // listener without endSendMsg.
                    Log.v("jianchuanli,im", "sendMessageTask,run:error");
                    mQuit = true;
                    mIsRuning = false;
                    mLock = false;
                    mListener = null;
                }
            } else {
                if (waiteTime > 0) {
                    // Integer division: 29,999 ms gives 29, so the timeout fires from 30,000 ms
                    // on.
                    long elapsedSeconds = (System.currentTimeMillis() - waiteTime) / 1000;
                    if (elapsedSeconds >= TIMEOUT) {
                        Log.v("timeout,jianchuani", elapsedSeconds + ",type:" + params.type + ",url:" + params.url);
                        sendNext();
                    }
                }
            }
        }
    }

    /**
     * While entries remain, it unlocks with a fresh wait start and returns true; otherwise it
     * completes with false. run calls it on timeout.
     */
    public boolean sendNext() {
        if (mQueue.size() == 0) {
            complete(false);
            return false;
        } else {
            waiteTime = System.currentTimeMillis();
            mLock = false;
            return true;
        }
    }

    public boolean isRuning() {
        return mIsRuning;
    }

    public void setSendObject(SendMsgObject sendObject) {
        this.mSendObject = sendObject;
    }

    /**
     * mListener is cleared after the callback, so a repeat call notifies no one.
     */
    public void complete(boolean receiverSuccess) {
        if (mListener != null) {
            mListener.endSendMsg(this, receiverSuccess);
        }
        mQueue.clear();
        mQuit = true;
        waiteTime = 0;
        mIsRuning = false;
        mListener = null;
    }

    public void stop() {
        mIsRuning = false;
        mQuit = true;
    }

    public BlockingQueue<TaskParams> getQueue() {
        return mQueue;
    }
}
