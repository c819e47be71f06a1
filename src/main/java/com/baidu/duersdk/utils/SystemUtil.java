/*
 * Reads the http.agent system property, returning an empty string instead of null when it is
 * unset.
 */
package com.baidu.duersdk.utils;

/**
 * 系统信息工具
 */
public class SystemUtil {

    /**
     * 系统默认的User-Agent，未设置时为空串
     */
    public static String getDefaultUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
