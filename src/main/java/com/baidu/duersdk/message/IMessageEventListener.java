package com.baidu.duersdk.message;

/**
 * 事件回调接口<br>
 * 通过 setEventListener 进行设置
 *
 */
public interface IMessageEventListener {
    public static int EVENT_CONNECT_SUCESS = 0;//长连接建立成功
    public static int EVENT_NOT_LOGIN = 1;// 用户尚未登录
    public static int EVENT_GETROUT_FAILUR = 2;

    /**
     * eventType is one of the EVENT_ constants declared above.
     */
    public void onEvent(int eventType);
}
