/*
 * Do-nothing special ability: app detection never starts, isEnableAppDetect and isAvailable both
 * always return false, and destory does nothing.
 */
package com.baidu.duersdk.specability;

import android.content.Context;

import org.json.JSONObject;

/**
 * 默认的空实现
 */
public class NullSpecAbilityImpl implements SpecAbilityInterface {

    public NullSpecAbilityImpl(Context context) {

    }

    @Override
    public void startAppDetect(Context mContext, JSONObject mTaskJson) {

    }

    @Override
    public boolean isEnableAppDetect() {
        return false;
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
