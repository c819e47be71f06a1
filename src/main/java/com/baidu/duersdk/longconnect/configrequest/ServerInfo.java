/*
 * Mutable holder for one long-connection server's IP, port and token, set and read through plain
 * accessors with no checks. toString prints the token as well as the address.
 */
package com.baidu.duersdk.longconnect.configrequest;

/**
 * 长连接服务器信息
 */
public class ServerInfo {
    private String serverIp;
    /**
     * Stays 0 until setServerPort is called, since that is the int default.
     */
    private int serverPort;
    private String token;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "ServerInfo{serverIp=" + serverIp + ", serverPort=" + serverPort + ", token=" + token + "}";
    }
}
