/*
 * Probes a fixed copy of the channel list one entry at a time on a polling loop. run starts a
 * 30-second clock and then spins. When unlocked, sendMessage takes the entry at cur, locks, and
 * hands the entry to listener.readyCheck. While locked, the loop waits until 30 seconds have
 * passed, then checkNext advances cur and restarts the clock. Running past the last entry calls
 * complete, which stops the loop and reports the index once. Example with two entries and no
 * responses: entry 0 is probed at 0s, entry 1 at 30s, and completion comes at 60s with cur reset
 * to 0.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.LinkedList;

public final class CheckPassagewayRunnable  extends Task{

    private boolean isRuning = true;


    private boolean mQuit;



    private boolean mLock = false;

    private CheckPassagewayListener listener;

    private LinkedList<Passageway> linkedList = new LinkedList<Passageway>();


    private int cur;


    private Passageway mPassageway;


    private long waitStartTime = 0;

    private final static int TIMEOUT = 30;


    public CheckPassagewayRunnable(LinkedList<Passageway> linkedList) {
        this.linkedList.clear();
        this.linkedList.addAll(linkedList);
    }


    public void sendMessage() {

        // Locks before anything else so run stops calling this; after readyCheck, only checkNext
        // clears the lock, either on timeout or when a caller invokes it.
        mLock = true;
        if(cur>=linkedList.size()){
            complete();
            return;
        }


        mPassageway = linkedList.get(cur);

        if (mPassageway != null) {


            if (listener != null) {

                listener.readyCheck(this, mPassageway);
            } else {



                // Without a listener the entry cannot be handed off, so it is skipped at once.
                cur++;
                mLock = false;
            }

        } else {

            cur++;
            mLock = false;
        }

    }


    public boolean isRuning() {
        return isRuning;
    }



    @Override
    public void run() {

        // Starts the timeout clock before the first probe; a waitStartTime of 0 turns the timeout
        // check off.
        waitImRes();
        try {
            while (isRuning) {

                if (mQuit) {
                    return;
                }
                if ( !mLock) {

                    sendMessage();
                }else{
                    // 轮询判断是否已超过等待时间（30秒）

                    if (waitStartTime > 0) {

                        long time = (System.currentTimeMillis() - waitStartTime) / 1000;

                        if (time >= TIMEOUT) {

                            checkNext();

                        }



                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 等待超时，切换到下一个通道
     *
     */
    public void checkNext() {

        // A cur at or past the end finishes the run instead of advancing further.
        if(cur>=linkedList.size()){
            complete();
            return;
        }

        cur++;
        waitStartTime = System.currentTimeMillis();
        mLock = false;
    }

    public void waitImRes() {

        waitStartTime = System.currentTimeMillis();
    }

    public void complete() {

        isRuning = false;
        waitStartTime = 0;

        if(listener!=null){
            // Clamps a past-the-end index to 0 before reporting, and the listener is then cleared
            // so any later complete reports nothing.
            if(cur>=linkedList.size()){
                cur = 0;
            }
            listener.checkComplete(cur);
            linkedList.clear();
            listener = null;
        }
    }

    public Passageway getPassageway() {
        return mPassageway;
    }


    public String getType() {
        String type = "";
        if (mPassageway != null) {
            type = mPassageway.getType();
        }
        return type;
    }


    public String getUrl() {

        String url = "";

        if (mPassageway != null) {
            // Any type other than http, including im, gets https.
            String schem = "https://";
            String type = getType();
            if ("https".equals(type)) {
                schem = "https://";
            } else if ("http".equals(type)) {
                schem = "http://";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(schem);
            sb.append(mPassageway.getHost());
            sb.append(mPassageway.getDetectPath());
            url = sb.toString();
        }

        return url;
    }


    public LinkedList<Passageway> getLinkedList() {
        return linkedList;
    }

    /**
     * Stops the loop without calling complete, so the listener is never told.
     */
    public void quit() {
        isRuning = false;
        mQuit = true;

    }


    public int getCur() {
        return cur;
    }


    public void setListener(CheckPassagewayListener listener) {
        this.listener = listener;
    }
}
