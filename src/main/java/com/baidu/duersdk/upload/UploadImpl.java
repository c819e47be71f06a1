/*
 * Upload entry point that saves the payload through the contact or song manager and then
 * immediately starts that manager's upload. At construction, and only in the SDK's configured
 * runtime process, it retries both kinds of pending data left from earlier runs. The callback
 * reports that the upload was started, not that the server accepted it.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.DebugUtil;

public class UploadImpl implements UploadInterface{


    public UploadImpl(Context context) {
        // Comparing process names limits the retry to one process of the app;
        // getRuntimeProcessName must return non-null, or this call throws.
        if(DuerSDKImpl.getSdkConfig().getRuntimeProcessName().equals(DebugUtil.getCurProcessName(context))){
            checkAndUploadLocalInfo(context);
        }
    }

    private void checkAndUploadLocalInfo(Context context) {
        startUploadInfo(UploadType.CONTACTS, context);
        startUploadInfo(UploadType.SONGS, context);
    }

    @Override
    public void uploadInfo(UploadType uploadType, String contactsJson, Context context, UploadCallBack uploadCallBack) {
        // Error codes: 2001 for empty JSON, 2002 for a null context, 2003 for an exception while
        // saving or starting. A null callback would throw here.
        if (TextUtils.isEmpty(contactsJson)) {
            uploadCallBack.onFailure(2001, "json error");
        } else if (context == null) {
            uploadCallBack.onFailure(2002, "context is null");
        } else {
            try {
                saveInfo(uploadType, context, contactsJson);
                startUploadInfo(uploadType, context);
                // onSucess fires as soon as the upload is started, before any server reply.
                uploadCallBack.onSucess();
            } catch (Exception e) {
                e.printStackTrace();
                uploadCallBack.onFailure(2003, "other error");
            }
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }



    private void saveInfo(UploadType uploadType, Context context, String contactsJson) {
        switch (uploadType) {
            case CONTACTS:
                UploadContactManager.getInstance().saveContacts(context, contactsJson);
                break;
            case SONGS:
                UploadSongsManager.getInstance().saveSongs(context, contactsJson);
                break;
        }
    }

    private void startUploadInfo(UploadType uploadType, Context context) {
        switch (uploadType) {
            case CONTACTS:
                UploadContactManager.getInstance().startUploadContact(context);
                break;
            case SONGS:
                UploadSongsManager.getInstance().startUploadSongs(context);
                break;
        }
    }
}
