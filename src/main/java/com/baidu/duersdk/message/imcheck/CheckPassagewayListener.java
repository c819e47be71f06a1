/*
 * Callbacks a CheckPassagewayRunnable makes while probing channels: one before it probes a
 * channel, and one when probing ends, carrying the final index.
 */
package com.baidu.duersdk.message.imcheck;

/**
 * 通道探测过程的回调
 */
public interface CheckPassagewayListener {


    /**
     * sendMessage 已经处在调度状态。可以执行一些资源的分配工作
     */
    void readyCheck(CheckPassagewayRunnable obj, Passageway passageway);


    void checkTimeOut(CheckPassagewayRunnable obj, Passageway passageway);
    /**
     * 探测完成
     * @param cur 当前通道索引
     */
    void checkComplete(int cur);


}
