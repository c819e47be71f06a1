/*
 * Holds the start and first-data timestamps of one synthesis run, whose difference
 * TtsStatisticsUtil.uploadLog111 reports as the synthesis time.
 */
package com.baidu.duersdk.tts.statistics;

public class LogInfoT111 {

    private long ttsStartTime = 0;
    private long ttsFirstDataTime = 0;

    /**
     * Zeroes both times so the same object can be reused for the next run.
     */
    public void reSetInfo(){
        setTtsStartTime(0);
        setTtsFirstDataTime(0);
    }

    public long getTtsStartTime() {
        return ttsStartTime;
    }

    public void setTtsStartTime(long ttsStartTime) {
        this.ttsStartTime = ttsStartTime;
    }

    public long getTtsFirstDataTime() {
        return ttsFirstDataTime;
    }

    public void setTtsFirstDataTime(long ttsFirstDataTime) {
        this.ttsFirstDataTime = ttsFirstDataTime;
    }



}
