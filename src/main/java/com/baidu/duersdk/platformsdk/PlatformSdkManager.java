package com.baidu.duersdk.platformsdk;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import java.util.HashMap;

/**
 *
 * 平台SDK管理类，持有以实现类名为键的 sdk 实例
 *
 */
public class PlatformSdkManager {

    private final Object lockObj = new Object();
    private final HashMap<String, Object> allSdksInsMap = new HashMap<String, Object>();

    /**
     * 加载标注为 loadinit 的实例
     *
     * @param mContext 上下文
     */
    public void initLoadSDKs(Context mContext) {
        PlatformSdkLoader.loadAllPlatformSDKs(mContext, allSdksInsMap, lockObj);
    }

    /**
     * 取实现类名对应的实例，尚未加载时加载并保存
     *
     * @param mContext 上下文
     * @param implName 实现类名
     * @param defaultName 默认类名
     * @return 实例
     */
    public CommonInterface getSDK(Context mContext, String implName, String defaultName) {
        synchronized (lockObj) {
            CommonInterface sdkIns = (CommonInterface) allSdksInsMap.get(implName);
            if (sdkIns == null) {
                sdkIns = PlatformSdkLoader.loadSDKImpl(mContext, implName, defaultName);
                allSdksInsMap.put(implName, sdkIns);
            }
            return sdkIns;
        }
    }

    /**
     * 释放所有实例
     */
    public void destory() {
        synchronized (lockObj) {
            for (Object sdkIns : allSdksInsMap.values()) {
                if (sdkIns != null) {
                    ((CommonInterface) sdkIns).destory();
                }
            }
            allSdksInsMap.clear();
        }
    }
}
