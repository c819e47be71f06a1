/*
 * Do-nothing UI: startUI opens nothing, destory does nothing, and isAvailable always returns
 * false.
 */
package com.baidu.duersdk.ui;

import android.content.Context;

/**
 * 默认的空实现
 */
public class NullUIImpl implements UIInterface {

    public NullUIImpl(Context context) {

    }

    @Override
    public void startUI(Context context) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
