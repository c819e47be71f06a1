/*
 * Do-nothing exception handling: the constructor ignores its context, dealException and destory
 * return at once, and isAvailable always returns false.
 */
package com.baidu.duersdk.exception;

import android.content.Context;

/**
 * 默认的空实现
 */
public class NullDealExceptionImpl implements DealExceptionInterface {

    public NullDealExceptionImpl(Context context) {

    }

    @Override
    public void dealException(Context context) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
