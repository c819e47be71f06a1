/*
 * Preference keys for uploads: for contacts and songs, a pending payload, a temporary payload for
 * data arriving mid-upload, and per-server success flags.
 */
package com.baidu.duersdk.upload;

/**
 * 上传数据模块的SP保存的的KEY
 */

public class UplaodPreferenceKeys {

    //客户端识别
    public static final String KEY_CUID = "com.baidu.duersdk.opensdk.KEY_CUID";
    //客户端要上传的联系人
    public static final String KEY_CONTACT = "com.baidu.duersdk.opensdk.KEY_CONTACT";
    /**
     * Set true once the voice-server step is done; reset to false when new contacts are saved.
     */
    public static final String KEY_CONTACT_VOICEOK = "com.baidu.duersdk.opensdk.KEY_CONTACT_VOICEOK";
    /**
     * Set true when the Duer server accepts the contacts; reset to false when new contacts are
     * saved.
     */
    public static final String KEY_CONTACT_UPDUEROK = "com.baidu.duersdk.opensdk.KEY_CONTACT_UPDUEROK";
    //正在上传联系人的过程中，其他来上传，先临时保存一下，待前面的过程结束完之后在赋值给KEY_CONTACT
    public static final String KEY_CONTACTTEMP = "com.baidu.duersdk.opensdk.KEY_CONTACTTEMP";


    //客户端要上传的音乐
    public static final String KEY_SONGS = "com.baidu.duersdk.opensdk.KEY_SONGS";
    public static final String KEY_SONGS_UPDUEROK = "com.baidu.duersdk.opensdk.KEY_SONGS_UPDUEROK";
    //正在上传音乐的过程中，其他来上传，先临时保存一下，待前面的过程结束完之后在赋值给KEY_SONGS
    public static final String KEY_SONGSTEMP = "com.baidu.duersdk.opensdk.KEY_SONGSTEMP";


}
