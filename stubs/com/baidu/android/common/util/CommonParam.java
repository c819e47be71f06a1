// Replaces the maker's common library CommonParam, which no registry serves: a small stand-in
// giving a stable id of the device.
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class CommonParam {
    private static final String PREFS_NAME = "com.baidu.android.common.util.CommonParam";
    private static final String KEY_CUID = "cuid";

    /**
     * The device's id: 32 upper-case hex digits, the MD5 of ANDROID_ID (of a random UUID when
     * there is none), worked out once and kept in SharedPreferences so that it stays the same.
     */
    public static synchronized String getCUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String cuid = prefs.getString(KEY_CUID, null);
        if (TextUtils.isEmpty(cuid)) {
            String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(seed)) {
                seed = UUID.randomUUID().toString();
            }
            cuid = md5Hex(seed);
            prefs.edit().putString(KEY_CUID, cuid).commit();
        }
        return cuid;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
