/*
 * Its one change is a static volatile flag, read on every isNeedDataBase call; it outlives each
 * test, so tests must reset it themselves.
 */
package com.baidu.duersdk.sdkconfig;

import android.content.Context;

/**
 * A host's SDK config plug-in, as PlatformSdkConfig loads it in place of the default. It is on the
 * class path of every test, so it behaves exactly like NullSdkConfigImpl unless a test turns the
 * database on.
 */
public class SdkConfigImpl extends NullSdkConfigImpl {
    public static volatile boolean needDataBase;

    public SdkConfigImpl(Context context) {
        super(context);
    }

    @Override
    public boolean isNeedDataBase() {
        return needDataBase;
    }
}
