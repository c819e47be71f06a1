/*
 * Route names for the socket service: request, login and logout for outgoing messages, and "msg"
 * for incoming ones.
 */
package com.baidu.duersdk.longconnect.websocket;

class WsConstants {
    public static final String ROUTE_REQUEST = "controller.controller_handler.request";
    public static final String ROUTE_LOGIN = "connector.connector_handler.login";
    public static final String ROUTE_LOGOUT = "connector.connector_handler.logout";
    public static final String ROUTE_MSGS = "msg";
}
