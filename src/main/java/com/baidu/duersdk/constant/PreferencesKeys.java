/*
 * Holds the string keys under which values are kept in the app's preferences, such as the bduss
 * value, the user portrait, debug host and location overrides, the cached location, IM mode state
 * and various flags. Each constant is only a key name. The stored string, not the constant's name,
 * identifies the entry, so changing a value leaves data written under the old string unreachable
 * through the new one. Several values use a prefix or spelling that differs from the constant's
 * name.
 */
package com.baidu.duersdk.constant;

public class PreferencesKeys {

    //存储bduss的key
    public static final String prkey_bduss = "PreferencesKeys_bduss";
    //存储用户头像的key
    public static final String prkey_portrait = "PreferencesKeys_portrait";

    /**
     * The stored string spells wisekeyissend, which differs from the constant's name, so callers
     * should always go through the constant.
     */
    public static final String wisekey_isesend = "PreferencesKeys_wisekeyissend";
    public static final String prkey_iswritelog = "PreferencesKeys_iswritelog";
    public static final String prkey_isdebughost = "PreferencesKeys_isdebughost";
    public static final String prkey_debughost = "PreferencesKeys_debughost";
    public static final String prkey_isdebugllt = "PreferencesKeys_isdebugllt";
    public static final String prkey_debuglati = "PreferencesKeys_debuglati";
    public static final String prkey_debuglonti = "PreferencesKeys_debuglonti";

    public static final String prkey_reallati = "PreferencesKeys_reallati";
    public static final String prkey_reallonti = "PreferencesKeys_reallonti";
    public static final String prkey_cachelati = "PreferencesKeys_reallati";
    public static final String prkey_cachelonti = "PreferencesKeys_reallonti";
    public static final String prkey_realcity = "PreferencesKeys_realcity";


    public static final String prkey_userid = "PreferencesKeys_account_user_id";

    public static final String prkey_roboticon = "PreferencesKeys_roboticon";

    public static final String prkey_red_dot_key = "prkey_red_dot_key";

    public static final String prkey_isnewuser = "prkey_newuser_dot_key";

    public static final String prkey_openurl = "prkey_openurl";

    //存储是否打开免打扰
    public static final String prkey_opendisturb = "prkey_opendisturb";


    public static final String prkey_isalive = "prkey_isalive";
    public static final String prkey_tabhintver = "prkey_tabhintver";
    //清空消息概览的时间戳
    public static final String prkey_clearmsgtime = "prkey_clearmsgtime";

    //存储独立出来的AutoFillHost
    public static final String DEBUG_AUTOFILL_HOST = "debug_autofill_host_RobotDebugLatAndLonAndHostActivity";

    //存储debug包的static-host
    public static final String DEBUG_STATICS_HOST = "debug_statics_host";


    public static final String prkey_isinstallshortcut = "prkey_isinstallshortcut";

    /**
     * Read by QAConfig.getIsImdebug, which treats a missing or empty entry as "0".
     */
    public static final String prkey_imdebug = "prkey_imdebug";

    /**
     * The value starts with "prekey_" while the constant starts with "prkey_"; only the value
     * matters for lookups.
     */
    public static final String prkey_needrefreshdis = "prekey_needrefreshdis";

    public static final String prkey_ishavegoLogin = "prekey_ishavegoLogin";

    //发现的在线状态
    public static final String prkey_discoveryonline = "prekey_discoveryonline";

    //是否采用HttpMode建立通道
    public static final String prkey_isusehttp = "prkey_isusehttp";

    /**
     * With the next three keys, these hold the current IM HTTP mode, ctag, from and keyword
     * values; the first two values use the "prekey_" prefix and the other two "prkey_".
     */
    public static final String prkey_curimhttpmode = "prekey_curimhttpmode";
    public static final String prkey_curctag = "prekey_curctag";
    public static final String prkey_curfrom = "prkey_curfrom";
    public static final String prkey_curkeyword = "prkey_curkeyword";

    public static final String prkey_floathint = "prkey_floathint";

    public static final String prkey_asynchost = "prkey_asynchost";
    public static final String prkey_asynchostenable = "prkey_asynchostenable";

    public static final String prkey_forcedropimchekc = "prkey_forcedropimchekc";

    public static final String prkey_chatwebdownloadurl  = "prkey_chatwebdownloadurl";

    public static final String prkey_error_time = "prkey_errortime";
}
