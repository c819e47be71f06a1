/*
 * Do-nothing sharing: share ignores every argument and never calls the ShareListener, so a caller
 * waiting on that listener gets no result. destory does nothing and isAvailable always returns
 * false.
 */
package com.baidu.duersdk.share;

import android.content.Context;
import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 默认的空实现
 */
public class NullShareImpl implements ShareInterface {

    public NullShareImpl(Context context) {

    }

    @Override
    public void share(Activity mainMenuActivity, String title, String text, String url, Bitmap thumbBmp,
                      String getImageUrl, String appName, boolean showGoMakerDartBoard, final ShareListener listener) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
