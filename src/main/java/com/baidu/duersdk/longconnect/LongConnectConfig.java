/*
 * Holds the production token and bind endpoints, retry limits and a retry delay for reconnecting,
 * and a 60-second heartbeat interval that, unlike the other values, is not final and can be
 * changed at run time.
 */
package com.baidu.duersdk.longconnect;

public class LongConnectConfig {
    /*正式环境的域名和接口*/
    public static final String CONGFIG_URL = "https://xiaodu.baidu.com/saiya/device/token";
    public static final String CONFIG_BIND_URL = "https://xiaodu.baidu.com/saiya/device/bind";

    public static int HEARTBEAT_INTERVAL = 60 * 1000;//默认心跳时间 - 60s

    public final static int SOCKET_RETRY_MAX_TIMES = 10; //socket最大重试次数

    public final static int ROUTE_RETRY_MAX_TIMES = 10;//查询连接服务器最大重试次数

    public final static int RETRY_DELAY_TIME = 5 * 1000; //重连失败到达最大次数后，每5秒中重连一次

    public final static int RETRY_STAND_TIMES = 30; //连接建立标志

}
