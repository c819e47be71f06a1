/*
 * Message codes for the connection engine's Handler, one per step: route, connect, login, send and
 * bind.
 */
package com.baidu.duersdk.longconnect.engine;

public class EngineStatus {

    public static final int STATUS_GETROUTE=1; //获取路由信息
    public static final int STATUS_CONNECT = 2;   //连接服务器
    public static final int STATUS_LOGIN = 3;  //登录服务器
    public static final int STATUS_SENDMSG = 4; //发送消息
    public static final int STATUS_BIND= 5;  //绑定

}
