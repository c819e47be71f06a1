/*
 * No-op UploadInterface: uploadInfo drops the data and never calls the callback, and isAvailable
 * returns false.
 */
package com.baidu.duersdk.upload;

import android.content.Context;

/**
 * 默认的上传数据的空的实现
 */

public class NullUploadImpl implements UploadInterface{


    public NullUploadImpl(Context context) {

    }

    @Override
    public void uploadInfo(UploadType uploadType, String contactsJson, Context context, UploadCallBack uploadCallBack) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
