/*
 * Both queries go through activeNetwork, which yields null for a null context or a missing
 * ConnectivityManager. A null or unconnected network then counts as none or false.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    /**
     * 当前网络类型名（小写，如wifi、mobile），无网络时为none
     */
    public static String netState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String typeName = info.getTypeName();
        // getTypeName gives names such as WIFI or MOBILE, which become wifi or mobile here; null
        // becomes unknown.
        return typeName == null ? "unknown" : typeName.toLowerCase();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
