/*
 * Login plug-in for tests: it returns the test-set uid when one is assigned, and otherwise
 * whatever NullLoginImpl returns.
 */
package com.baidu.duersdk.login;

import android.content.Context;

/**
 * A host's login plug-in, as DuerSDKImpl loads it in place of the default. It is on the class path
 * of every test, so it behaves exactly like NullLoginImpl unless a test gives it a Baidu uid.
 */
public class LoginImpl extends NullLoginImpl {
    /**
     * Static and volatile, so a test can set it for instances the SDK creates; null means no
     * override.
     */
    public static volatile String baiduUid;

    public LoginImpl(Context context) {
        super(context);
    }

    @Override
    public String getBaiduUid() {
        return baiduUid != null ? baiduUid : super.getBaiduUid();
    }
}
