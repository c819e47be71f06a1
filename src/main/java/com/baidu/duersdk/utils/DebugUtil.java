/*
 * Debug helpers. printStackTrace logs the current call stack at warning level by building a
 * Throwable that is never thrown. getCurProcessName matches this process's pid against the running
 * app processes.
 */
package com.baidu.duersdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * 调试工具
 */
public class DebugUtil {

    /**
     * 打印调用栈
     */
    public static void printStackTrace(String tag) {
        AppLogger.w(tag, Log.getStackTraceString(new Throwable()));
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // Null when the service or the process list is unavailable, or when no entry has this pid.
        return null;
    }
}
