/*
 * Do-nothing long connection. The listener passed in is discarded, so nothing is ever received.
 * Start, stop and destory return at once, and isAvailable always returns false.
 */
package com.baidu.duersdk.longconnect;

import android.content.Context;

/**
 * 默认的空实现
 */
public class NullLongConnectImpl implements LongConnectInterface {

    public NullLongConnectImpl(Context context) {

    }

    @Override
    public void setReceiveLisener(LonconnectLisener lisener) {

    }

    @Override
    public void startConnect() {

    }

    @Override
    public void stopConnect() {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
