/*
 * Upload contract: send contact or song JSON of a given UploadType and get success or a numeric
 * error back through UploadCallBack. The constants name the real and the no-op implementation
 * classes.
 */
package com.baidu.duersdk.upload;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

public interface UploadInterface extends CommonInterface {
    public static final String CLASSIMPLNAME = "com.baidu.duersdk.upload.UploadImpl";
    public static final String CLASSDEFAULTNAME = "com.baidu.duersdk.upload.NullUploadImpl";

    public enum UploadType {CONTACTS, SONGS}

    public void uploadInfo(UploadType uploadType, String result, Context context, UploadCallBack uploadCallBack);

    public interface UploadCallBack {
        public void onSucess();
        public void onFailure(int errCode, String errMessage);
    }

}
