/*
 * Do-nothing scheme opener: openScheme ignores its context and JSON, destory does nothing, and
 * isAvailable always returns false.
 */
package com.baidu.duersdk.openscheme;

import android.content.Context;

import org.json.JSONObject;

/**
 * 默认的空实现
 */
public class NullOpenSchemeImpl implements OpenSchemeInterface {

    public NullOpenSchemeImpl(Context context) {

    }

    @Override
    public void openScheme(Context context, JSONObject json) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
