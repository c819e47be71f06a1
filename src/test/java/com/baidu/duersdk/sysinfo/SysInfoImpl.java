/*
 * Subclasses NullSysInfoImpl with a constructor that only passes the context upward, so this
 * plug-in adds no behaviour of its own.
 */
package com.baidu.duersdk.sysinfo;

import android.content.Context;

/**
 * A host's system info plug-in, as DuerSDKImpl loads it in place of the default. It is on the class
 * path of every test and behaves exactly like NullSysInfoImpl.
 */
public class SysInfoImpl extends NullSysInfoImpl {
    public SysInfoImpl(Context context) {
        super(context);
    }
}
