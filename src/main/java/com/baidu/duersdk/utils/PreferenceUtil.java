/*
 * Typed read and write access to one private SharedPreferences file shared by the whole SDK. Each
 * save method opens the file, puts a single value and flushes it, catching and printing any
 * exception. Each get method returns the stored value or the caller's default and lets exceptions
 * through. The Encrypt pair passes string values through DESUtil before storing and after loading,
 * so a key written by that pair must be read by it too.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUtil {

    /**
     * Keys from every caller share this one file, so key names must not collide across features.
     */
    private static final String PREFERENCE_NAME = "com.baidu.duersdk";

    public static void saveString(Context context, String key, String value) {
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString(key, value);
            // apply() writes to disk asynchronously and exists from API 9, while older devices
            // fall back to the blocking commit(). Either way, readers in this process see the
            // change at once.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                mEditor.apply();
            } else {
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A null default becomes the empty string. A non-string value stored under this key makes
        // getString throw ClassCastException.
        return mSharedPreferences.getString(key, value == null ? "" : value);
    }

    public static void saveStringEncrypt(Context context, String key, String value) {
        // A null key or value is ignored rather than stored, so any existing entry stays as it
        // was.
        if (key == null || value == null) {
            return;
        }
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();


            String valueStr = "";
            try {
                // The DES output bytes are turned into a String with the platform charset. If
                // encoding throws, the empty string is stored, overwriting the old value.
                byte[] valueByte = DESUtil.encode(value.getBytes(), true);
                valueStr = new String(valueByte);
            } catch (Exception e) {
                e.printStackTrace();
                valueStr = "";
            }
            mEditor.putString(key, valueStr);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                mEditor.apply();
            } else {
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStringEncrypt(Context context, String key, String value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // If nothing is stored, or the stored value is empty, the caller's default is returned
        // (empty if null). A value that fails to decode returns the empty string instead of the
        // default.
        String saveString = mSharedPreferences.getString(key, "");

        String descString = value == null ? "" : value;
        if (!TextUtils.isEmpty(saveString)) {
            try {
                byte[] descByte = DESUtil.decode(saveString.getBytes(), true);
                descString = new String(descByte);
            } catch (Exception e) {
                e.printStackTrace();
                descString = "";
            }
        }

        return descString;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putBoolean(key, value);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                mEditor.apply();
            } else {
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reading a key that was saved with another type throws ClassCastException, and none of
        // these getters catch it.
        return mSharedPreferences.getBoolean(key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putLong(key, value);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                mEditor.apply();
            } else {
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(key, value);
    }

    public static void saveFloat(Context context, String key, float value) {
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putFloat(key, value);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                mEditor.apply();
            } else {
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getFloat(Context context, String key, float value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getFloat(key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putInt(key, value);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                mEditor.apply();
            } else {
                mEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Context context, String key, int value) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(key, value);
    }

}
