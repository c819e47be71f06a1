package com.baidu.duersdk.message;

import com.baidu.duersdk.datas.DuerMessage;

/**
 * Connection events come through IMessageEventListener, incoming messages through
 * IReceiveMessageListener, and per-message completion through the listener passed to sendMessage.
 */
public interface MessageInterface {


    /**
     * 启动 长连接
     */
    public void startSocketConnect();

    /**
     * 设置事件回调函数
     *
     * @param mMessageEventListener IMessageEventListener的实例
     */
    public void setEventListener(IMessageEventListener mMessageEventListener);

    /**
     * 发送消息到服务端 数据放在msg中
     *
     * @param sendMessageData        发送Message的实体类
     * @param messageFinishListener 消息发送完成回调类ISendMessageFinishListener
     * @Return DuerMessage 封装的Message类实例
     */
    public DuerMessage sendMessage(SendMessageData sendMessageData, ISendMessageFinishListener messageFinishListener);


    /**
     * 判断Socket是否可用
     *
     * @return Socket是否可用
     */
    public boolean isSocketMsgAvailable();

    /**
     * 设置Message 接收器
     *
     * @param messageListener IReceiveMessageListener的实例
     */
    public void setReceiveMessageListener(IReceiveMessageListener messageListener);
}
