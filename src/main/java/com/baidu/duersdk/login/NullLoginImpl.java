/*
 * Fallback login whose only state is a bduss string kept in preferences. saveBduss writes it, and
 * isLogin and isAvailable turn true once a non-empty value is stored. login and logout do nothing,
 * and the uid and display name are always empty.
 */
package com.baidu.duersdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

public class NullLoginImpl implements LoginInterface {
    private Context mContext = null;
    private static final String bdussSaveKey = "com.baidu.duersdk.login.NullNlpImpl.bdusssavekey";

    public NullLoginImpl(Context context) {
        mContext = context;
    }

    public static void saveBduss(Context context, String bduss) {
        // Null or empty values are ignored, so this method cannot clear a saved bduss.
        if (!TextUtils.isEmpty(bduss)){
            PreferenceUtil.saveString(context, bdussSaveKey, bduss);
        }
    }

    @Override
    public boolean isLogin() {
        if (TextUtils.isEmpty(getBduss())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void login(LoginLisenter loginLisenter) {
    }

    @Override
    public LoginLisenter getmLoginListener() {
        // Always null, so callers must check before use.
        return null;
    }

    @Override
    public void logout() {

    }

    @Override
    public String getBduss() {
        // The default "" makes a missing key read as not logged in.
        return PreferenceUtil.getString(mContext, bdussSaveKey, "");
    }

    @Override
    public String getBaiduUid() {
        return "";
    }

    @Override
    public String getDisPlayName() {
        return "";
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(getBduss());
    }
}
