/*
 * Sets up CrabSDK crash reporting behind ThirdStaticInterface. initCrab configures the SDK once,
 * turning off debug mode, private-info sending, screenshots and the Wi-Fi-only upload rule, and
 * adds the app version from the DuerSDK config. crabResume and crabPause forward activity
 * lifecycle events.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.duersdk.DuerSDKImpl;

/**
 * Crab 统计组件
 */
public class ThirdStaticImpl implements ThirdStaticInterface {

    /**
     * The context is ignored and no state is kept.
     */
    public ThirdStaticImpl(Context context) {
    }

    @Override
    public void initCrab(Application application, String appKey) {
        CrabSDK.init(application, appKey);
        //关闭debug模式
        CrabSDK.setDebugMode(false);
        //不发送用户个人信息，如IMSI, IMEI
        CrabSDK.setSendPrivacyInformation(false);
        // 程序崩溃时不截取屏幕
        CrabSDK.setCollectScreenshot(false);
        //不限于wifi情况下上传
        CrabSDK.setUploadCrashOnlyWifi(false);
        String version = DuerSDKImpl.getSdkConfig().getAppVersion();
        // TextUtils.isEmpty covers both null and "", so CrabSDK's own version name stays unless a
        // real version is configured.
        if (!TextUtils.isEmpty(version)) {
            CrabSDK.setAppVersionName(version);
        }
    }

    @Override
    public void crabResume(Activity activity) {
        CrabSDK.onResume(activity);
    }

    @Override
    public void crabPause(Activity activity) {
        CrabSDK.onPause(activity);
    }

    @Override
    public boolean isAvailable() {
        // Always true, since CrabSDK is linked directly.
        return true;
    }

    @Override
    public void destory() {

    }
}
