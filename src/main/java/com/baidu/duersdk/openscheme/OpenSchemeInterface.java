/*
 * Declares the open-scheme service: its implementation and default class names, which the platform
 * loader table reads to build an instance, the JSON keys a scheme payload carries, and openScheme,
 * which receives that JSON together with a Context.
 */
package com.baidu.duersdk.openscheme;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import org.json.JSONObject;

/**
 *
 * 打开scheme接口类，提供打开scheme功能
 *
 */
public interface OpenSchemeInterface extends CommonInterface {
    /**
     * Loaded first by reflection; the class needs a public constructor taking a Context, otherwise
     * the default class name below is tried instead.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.openscheme.OpenSchemeImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.openscheme.NullOpenSchemeImpl";

    /**
     * scheme对应的json的需要关注的键
     */
    class OPEN_SCHEME_KEY {
        // scheme中用于表示sdk的http链接
        public static final String OPEN_SDKURL = "sdkurl";

        // scheme中用于表示页内容默认url
        public static final String OPEN_URL = "url";

        // 用于页面上分享标识的字段
        public static final String OPEN_ISSHARE = "isshare";
        // 页面打开方式
        public static final String OPEN_BROWSERTYPE = "browsertype";
        // serverid标识
        public static final String OPEN_SERVERID = "serverid";
        // submsgid标识
        public static final String OPEN_SUBMSGID = "submsgid";
        // power_type标识
        public static final String OPEN_POWER_TYPE = "power_type";
    }


    /**
     * 接收回复中的scheme，执行处理
     *
     * @param context 上下文
     * @param json scheme数据
     */
    void openScheme(Context context, JSONObject json);
}
