// Replaces the crash-reporting service's client, CrabSDK, which is not rebuilt: a plain stand-in
// whose static calls only keep what they are given, in fields a test can read.
package com.baidu.crabsdk;

import android.app.Activity;
import android.app.Application;

public class CrabSDK {
    public static volatile Application application;
    public static volatile String appKey;
    public static volatile boolean debugMode;
    public static volatile boolean sendPrivacyInformation;
    public static volatile boolean collectScreenshot;
    public static volatile boolean uploadCrashOnlyWifi;
    public static volatile String appVersionName;
    /** The activity last passed to onResume. */
    public static volatile Activity resumedActivity;
    /** The activity last passed to onPause. */
    public static volatile Activity pausedActivity;

    public static void init(Application application, String appKey) {
        CrabSDK.application = application;
        CrabSDK.appKey = appKey;
    }

    public static void setDebugMode(boolean debugMode) {
        CrabSDK.debugMode = debugMode;
    }

    public static void setSendPrivacyInformation(boolean send) {
        sendPrivacyInformation = send;
    }

    public static void setCollectScreenshot(boolean collect) {
        collectScreenshot = collect;
    }

    public static void setUploadCrashOnlyWifi(boolean onlyWifi) {
        uploadCrashOnlyWifi = onlyWifi;
    }

    public static void setAppVersionName(String versionName) {
        appVersionName = versionName;
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        pausedActivity = activity;
    }
}
