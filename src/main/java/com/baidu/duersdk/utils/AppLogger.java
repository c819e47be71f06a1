/*
 * Static logger that sends warning and error messages to the Android log and can also append them
 * to text files on external storage. Every w and e overload builds a tag from APPNAME plus a
 * class's simple name or a given string, checks its cached level flag, then hands off to writeLog.
 * The level flags are derived from DEBUG, so changes must go through setDEBUG. File output is
 * governed separately by DEBUG_WRITEFILE, DEBUG_WRITEFILE_ALL and DEBUG_LOGTAGMAP. logByte adds a
 * bit-level dump of a byte array on top of w.
 */
package com.baidu.duersdk.utils;

import android.util.Log;

import java.util.HashMap;

public class AppLogger {
    /*
     * 为true时输出日志
     */
    public static boolean DEBUG = true;

    /*
     * 为true时将日志写入文件，写入哪些日志由DEBUG_WRITEFILE_ALL和DEBUG_LOGTAGMAP决定
     */
    public static boolean DEBUG_WRITEFILE = true;
    /*
     * 当此变量被配置为true的时，其会将所有日志写入文件
     */
    public static boolean DEBUG_WRITEFILE_ALL = true;// 如果只是写入某几项日志，可以将其设置为false，然后在DEBUG_LOGTAGMAP进行配置
    /**
     * Per-tag opt-in, used only when DEBUG_WRITEFILE_ALL is false. A tag's lines reach a file only
     * when its value is exactly the string "true".
     */
    public static final HashMap<String, String> DEBUG_LOGTAGMAP = new HashMap<>();
    private static final String APPNAME = "";
    /**
     * Computed once at class load from DEBUG. Assigning the public DEBUG field directly leaves
     * these stale, which is why setDEBUG recomputes all five.
     */
    private static boolean LOGV_ON = true & DEBUG;
    private static boolean LOGD_ON = true & DEBUG;
    private static boolean LOGI_ON = true & DEBUG;
    private static boolean LOGW_ON = true & DEBUG;
    private static boolean LOGE_ON = true & DEBUG;

    public static void setDEBUG(boolean dEBUG) {
        DEBUG = dEBUG;
        LOGV_ON = true & DEBUG;
        LOGD_ON = true & DEBUG;
        LOGI_ON = true & DEBUG;
        LOGW_ON = true & DEBUG;
        LOGE_ON = true & DEBUG;
    }

    public static boolean getDEBUG() {
        return DEBUG;
    }

    public static void setDEBUG_WRITEFILE(boolean dEBUG_WRITEFILE) {
        DEBUG_WRITEFILE = dEBUG_WRITEFILE;
    }

    public static void setDEBUG_WRITEFILE_ALL(boolean dEBUG_WRITEFILE_ALL) {
        DEBUG_WRITEFILE_ALL = dEBUG_WRITEFILE_ALL;
    }

    /**
     * w 是warnning日志
     */
    public static void w(Class<?> cls, String msg) {
        if (LOGW_ON) {
            // The tag is APPNAME prefixed to the caller's simple class name. writeLog uses the
            // same tag to look up DEBUG_LOGTAGMAP and to name the per-tag file.
            String tapName = APPNAME + cls.getSimpleName();
            Log.e(tapName, msg);
            writeLog("w", tapName, msg, null);
        }
    }

    public static void w(Class<?> cls, String msg, Throwable tr) {

        if (LOGW_ON) {
            String tapName = APPNAME + cls.getSimpleName();
            Log.e(tapName, msg, tr);
            writeLog("w", tapName, msg, tr);
        }
    }

    public static void w(String tapName, String msg) {
        if (LOGW_ON) {
            tapName = APPNAME + tapName;
            Log.e(tapName, msg);
            writeLog("w", tapName, msg, null);
        }
    }

    public static void w(String tapName, String msg, Throwable tr) {
        if (LOGW_ON) {
            tapName = APPNAME + tapName;
            Log.e(tapName, msg, tr);
            writeLog("w", tapName, msg, tr);
        }
    }

    /**
     * e 是error日志
     */
    public static void e(String tapName, String msg) {

        if (LOGE_ON) {
            tapName = APPNAME + tapName;
            Log.e(tapName, msg);
            writeLog("e", tapName, msg, null);
        }
    }

    public static void e(Class<?> cls, String msg) {
        if (LOGE_ON) {
            String tapName = APPNAME + cls.getSimpleName();
            Log.e(tapName, msg);
            writeLog("e", tapName, msg, null);
        }
    }

    public static void e(String tapName, String msg, Throwable tr) {
        if (LOGE_ON) {
            tapName = APPNAME + tapName;
            Log.e(tapName, msg, tr);
            writeLog("e", tapName, msg, tr);
        }
    }

    public static void e(Class<?> cls, String msg, Throwable tr) {
        if (LOGE_ON) {
            String tapName = APPNAME + cls.getSimpleName();
            Log.e(tapName, msg, tr);
            writeLog("e", tapName, msg, tr);
        }
    }

    /**
     * 写入日志文件
     *
     * @param msg 日志内容
     */

    private static void writeLog(String level, String tapName, String msg, Throwable tr) {
        if (DEBUG_WRITEFILE) {
            // With DEBUG_WRITEFILE_ALL on, every call is written to one shared file. Otherwise the
            // tag must map to "true", and the entry goes to a file named after that tag.
            boolean isNeedWriteLog = false;//是否需要写入日志，通过DEBUG_LOGTAGMAP检查是否需要将日志单独写入文件
            if (DEBUG_WRITEFILE_ALL) {
                isNeedWriteLog = true;
            } else {
                isNeedWriteLog = DEBUG_LOGTAGMAP != null && DEBUG_LOGTAGMAP.get(tapName) != null
                        && "true".equals(DEBUG_LOGTAGMAP.get(tapName));
            }
            if (isNeedWriteLog) {
                // Any error while building or appending the entry is printed and dropped, so a
                // file problem doesn't reach the caller.
                try {
                    StringBuffer sb = new StringBuffer();
                    String processid = "";
                    try {
                        // A failure to read the pid is swallowed so the entry is still written,
                        // just without a process number.
                        processid = StringUtil.toLongString(android.os.Process.myPid());
                    } catch (Exception e) {
                    }
                    // Entry layout is a blank line, then "proc:<pid>-<tag>-<level>", a newline,
                    // the message, and then the stack trace if one was given.
                    sb.append("\n\nproc:" + processid);
                    sb.append("-" + tapName + "-" + level + "\n" + msg);
                    if (tr != null) {
                        sb.append("\n" + Log.getStackTraceString(tr) + "\n");
                    }
                    if (DEBUG_WRITEFILE_ALL) {
                        FileUtil.appendStrToFile("sdcard/baidu/duersdk/sdkLogAll.txt", sb.toString());
                    } else {
                        FileUtil.appendStrToFile("sdcard/baidu/duersdk/sdkLog." + tapName + ".txt", sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logByte(String tag, byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        // Because getDEBUG() is part of the loop condition, collection stops when DEBUG is off,
        // but the empty buffer is still passed to w. For byte -3 the appended piece is
        // "11111101/-3,".
        for (int i = 0; bytes != null && i < bytes.length && getDEBUG(); i++) {
            buf.append(byteToBit(bytes[i]) + "/" + bytes[i] + ",");
        }
        AppLogger.w(tag, buf.toString());
    }

    /**
     * Reads bits from most to least significant with shifts and masks, giving eight 0/1
     * characters. The sign-extending shift doesn't matter because each result is masked to one
     * bit; for example, 5 gives "00000101".
     */
    private static String byteToBit(byte b) {
        return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
                + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
                + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
                + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
    }
}
