/*
 * Caches one plugin instance per implementation class name in a map guarded by lockObj. The map is
 * filled in bulk by PlatformSdkLoader or lazily by getSDK, which loads outside the lock and locks
 * only its map reads and writes. destory empties the map, then calls destory on each former
 * instance.
 */
package com.baidu.duersdk.platformsdk;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import java.util.ArrayList;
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
            Object sdkIns = allSdksInsMap.get(implName);
            if (sdkIns != null) {
                return (CommonInterface) sdkIns;
            }
        }
        // 与PlatformSdkLoader一致，实例化在锁外进行，只锁map的读写
        CommonInterface newIns = PlatformSdkLoader.loadSDKImpl(mContext, implName, defaultName);
        synchronized (lockObj) {
            // If another thread stored an instance while this one was loading, that instance is
            // returned and newIns is dropped, so each name keeps one instance.
            Object sdkIns = allSdksInsMap.get(implName);
            if (sdkIns == null) {
                allSdksInsMap.put(implName, newIns);
                return newIns;
            }
            return (CommonInterface) sdkIns;
        }
    }

    /**
     * 释放所有实例
     */
    public void destory() {
        ArrayList<Object> allSdkIns;
        synchronized (lockObj) {
            // Copying and then clearing under the lock lets the destory calls run unlocked, and
            // later getSDK calls load fresh instances.
            allSdkIns = new ArrayList<Object>(allSdksInsMap.values());
            allSdksInsMap.clear();
        }
        for (Object sdkIns : allSdkIns) {
            if (sdkIns != null) {
                ((CommonInterface) sdkIns).destory();
            }
        }
    }
}
