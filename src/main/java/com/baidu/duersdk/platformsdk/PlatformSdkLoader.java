/*
 * Turns the rows of PlatformSdkConfig.SDK_ARRAY into service instances by reflection.
 * loadAllPlatformSDKs walks every row, builds only those marked loadinit through loadSDKImpl and
 * stores null for the rest, so those slots can be filled on first use by calling loadSDKImpl with
 * the same names. The shared map is keyed by implementation class name and written under the
 * caller's lock.
 */
package com.baidu.duersdk.platformsdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.CommonInterface;
import com.baidu.duersdk.utils.AppLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 *
 * 实例加载类SdkLoader，加载已注册的sdk实例
 *
 */
public class PlatformSdkLoader {
    private static final String TAG = "PlatSdkLoader";

    /**
     * 加载标注为 loadinit 实例，其余实例以null占位
     *
     * @param mContext 上下文
     * @param allSdksInsMap 以实现类名为键的 sdk 实例集合
     * @param lockObj 同步锁
     */
    public static void loadAllPlatformSDKs(Context mContext, HashMap<String, Object> allSdksInsMap, Object lockObj) {
        for (int i = 0; PlatformSdkConfig.SDK_ARRAY != null && i < PlatformSdkConfig.SDK_ARRAY.length; i++) {
            try {
                String sdkClassName = PlatformSdkConfig.SDK_ARRAY[i][0];
                String defaultClassName = PlatformSdkConfig.SDK_ARRAY[i][1];
                String loaderMeta = PlatformSdkConfig.SDK_ARRAY[i][2];

                // Rows marked loadwhenuse keep a null value, yet their key is still added, so the
                // map lists every registered service.
                CommonInterface SDKIns = null;
                if (PlatformSdkConfig.SDK_LOAD_INIT.equals(loaderMeta)) {
                    SDKIns = PlatformSdkLoader.loadSDKImpl(mContext, sdkClassName, defaultClassName);
                }

                // Only the map write is locked; construction runs outside the lock, so a slow
                // constructor does not block other holders of lockObj.
                synchronized (lockObj) {
                    allSdksInsMap.put(sdkClassName, SDKIns);
                }
            } catch (Exception e) {
                // Caught per row, so a malformed row, such as one with fewer than three columns,
                // is skipped and the remaining rows still load.
                AppLogger.e(TAG, "loadAllPlatformSDKs", e.getCause());
            }
        }
    }

    /**
     * 按SDK类名实例化SDK实例，实现类加载失败时使用默认类
     *
     * @param mContext 上下文
     * @param implClassName 实现类名
     * @param defaultClassName 默认类名
     * @return 实例，均加载失败时为null
     */
    public static CommonInterface loadSDKImpl(Context mContext, String implClassName, String defaultClassName) {

        if (TextUtils.isEmpty(implClassName) && TextUtils.isEmpty(defaultClassName)) {
            return null;
        }

        CommonInterface sdkImplInstance = null;
        try {
            // Any failure here, such as a missing class, no public Context constructor or a class
            // that does not implement CommonInterface, is swallowed and leaves the instance null
            // so the default class is tried.
            Class<?> sdkImplClass = Class.forName(implClassName);
            Constructor<?> constructor = sdkImplClass.getConstructor(Context.class);
            sdkImplInstance = (CommonInterface) constructor.newInstance(mContext);
        } catch (Exception | Error e) {
        }

        if (sdkImplInstance == null) {
            try {
                Class<?> sdkImplClass = Class.forName(defaultClassName);
                Constructor<?> constructor = sdkImplClass.getConstructor(Context.class);
                sdkImplInstance = (CommonInterface) constructor.newInstance(mContext);
            } catch (Exception | Error e) {
            }
        }

        return sdkImplInstance;
    }

}
