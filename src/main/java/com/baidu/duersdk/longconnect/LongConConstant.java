package com.baidu.duersdk.longconnect;

/**
 * Codes sent to LonconnectLisener.onEvent, each with a default message. The socket-failure path
 * passes the engine's code and message through, and the engine takes them from here.
 */
public class LongConConstant {
    /**
     * long connect status code
     */
    /*亦或连接成功*/
    public static final int EVENT_CONNECT_SUCESS = 0;
    public static final String EVENT_CONNECT_SUCESS_MSG = "connect sucess";

    /*未登录*/
    public static final int EVENT_NOT_LOGIN = 1;
    public static final String EVENT_NOT_LOGIN_MSG = "not login";

    /*连接服务器失败*/
    public static final int EVENT_GETROUT_FAILUR = 2;
    public static final String EVENT_GETROUT_FAILUR_MSG = "get route failure";

    /*未绑定*/
    public static final int EVENT_BIND_FAILURE = 3;
    public static final String EVENT_BIND_FAILURE_MSG = "not bind";

    /*socket异常断开*/
    public static final int EVENT_SOCKET_DISCONNECT = 4;
    public static final String EVENT_SOCKET_DISCONNECT_MSG = "socket disconnect";

    /*socket 被踢掉*/
    public static final int EVENT_SOCKET_KICK = 5;
    public static final String EVENT_SOCKET_KICK_MSG = "socket kick";

    /*连接socket异常*/
    public static final int EVENT_SOCKET_ERROR = 6;
    public static final String EVENT_SOCKET_ERROR_MSG = "socket error";
}
