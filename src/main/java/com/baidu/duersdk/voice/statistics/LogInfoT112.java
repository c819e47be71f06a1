/*
 * Mutable record of one exchange's timing and identifiers: a speech id, the speech start,
 * partial-final and end times, a log id, and the start and end times of the related message.
 * Fields are read and written only through plain getters and setters. reSetInfo clears the record
 * so the same instance can be reused.
 */
package com.baidu.duersdk.voice.statistics;

public class LogInfoT112 {

    private String speechId = "";
    private long speechStartTime = 0;
    private long speechPatialFinalTime = 0;
    private long speechEndTime = 0;
    private String mesgLogId = "";
    private long msgStartTime = 0;
    private long msgEndTime = 0;

    /**
     * Covers all seven fields, in a different order from their declarations. Any new field must be
     * added here too, or its value will carry over into the next record.
     */
    public void reSetInfo() {
        setSpeechId("");
        setSpeechStartTime(0);
        setSpeechEndTime(0);
        setMesgLogId("");
        setSpeechPatialFinalTime(0);
        setMsgStartTime(0);
        setMsgEndTime(0);
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public long getSpeechStartTime() {
        return speechStartTime;
    }

    public void setSpeechStartTime(long speechStartTime) {
        this.speechStartTime = speechStartTime;
    }

    public long getSpeechEndTime() {
        return speechEndTime;
    }

    public void setSpeechEndTime(long speechEndTime) {
        this.speechEndTime = speechEndTime;
    }

    public String getMesgLogId() {
        return mesgLogId;
    }

    public void setMesgLogId(String mesgLogId) {
        this.mesgLogId = mesgLogId;
    }

    public long getSpeechPatialFinalTime() {
        return speechPatialFinalTime;
    }

    public void setSpeechPatialFinalTime(long speechPatialFinalTime) {
        this.speechPatialFinalTime = speechPatialFinalTime;
    }

    public long getMsgStartTime() {
        return msgStartTime;
    }

    public void setMsgStartTime(long msgStartTime) {
        this.msgStartTime = msgStartTime;
    }


    public long getMsgEndTime() {
        return msgEndTime;
    }

    public void setMsgEndTime(long msgEndTime) {
        this.msgEndTime = msgEndTime;
    }
}
