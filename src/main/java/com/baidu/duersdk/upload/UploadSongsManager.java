/*
 * Stores song JSON in preferences and uploads it to the Duer server, following the contact flow
 * but with a single success flag and no payload encryption. While a request is in flight, new data
 * goes to KEY_SONGSTEMP, and startUploadSongs promotes it once the pending payload is empty. The
 * pending payload is cleared only after a successful upload, so a failure is retried on the next
 * start.
 */
package com.baidu.duersdk.upload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.upload.http.request.UploadSongsRequest;
import com.baidu.duersdk.upload.http.response.UploadContactsResponse;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;

import org.json.JSONObject;

public class UploadSongsManager {

    private static final String TAG = "UploadSongsManager";
    /**
     * Guards only singleton creation; uploadSongsRequest is read and written without it.
     */
    final static Object mLock = new Object();
    static UploadSongsManager instance = null;

    public static UploadSongsManager getInstance() {
        synchronized (mLock){
            if (instance == null) {
                instance = new UploadSongsManager();
            }
        }
        return instance;
    }


    /**
     * Ignores a null context or empty songs. With no request in flight, the data becomes the
     * pending payload and the success flag resets. Otherwise it is parked in the temp key so the
     * payload being sent is not replaced, and a later temp write overwrites an earlier one.
     */
    public void saveSongs(Context context, String songs) {
        AppLogger.e(TAG, "saveContacts:" + (context == null) + " " + (songs == null));
        if ((context == null) || TextUtils.isEmpty(songs)) {
            return;
        } else {
            if(uploadSongsRequest == null){
                PreferenceUtil.saveStringEncrypt(context, UplaodPreferenceKeys.KEY_SONGS, songs);
                PreferenceUtil.saveBoolean(context, UplaodPreferenceKeys.KEY_SONGS_UPDUEROK, false);
            }else{
                PreferenceUtil.saveStringEncrypt(context, UplaodPreferenceKeys.KEY_SONGSTEMP, songs);
            }



        }
    }

    /**
     * Clears the pending songs once the Duer flag is true; unlike contacts, there is no second
     * server to wait for.
     */
    public void upLoadSucess(Context context) {
        boolean isUpDuerOk = PreferenceUtil.getBoolean(context, UplaodPreferenceKeys.KEY_SONGS_UPDUEROK, false);
        AppLogger.e(TAG, "upLoadSucess:isUpDuerOk:" + isUpDuerOk);
        if (isUpDuerOk) {
            PreferenceUtil.saveStringEncrypt(context, UplaodPreferenceKeys.KEY_SONGS, "");
        }
    }


    /**
     * Busy marker: non-null from the start of a request until its callback runs.
     */
    UploadSongsRequest uploadSongsRequest = null;

    /**
     * If no songs are pending and nothing is in flight, it promotes the temp payload and empties
     * the temp key; saveSongs then writes to KEY_SONGS and resets the flag. Pending songs are sent
     * unless they were already accepted or a request is running.
     */
    public void startUploadSongs(final Context context) {
        try {
            String songs = PreferenceUtil.getStringEncrypt(context, UplaodPreferenceKeys.KEY_SONGS, "");
            //没有待上传的且没有正在发送的，就取出临时缓存的音乐
            if(TextUtils.isEmpty(songs) && uploadSongsRequest == null){
                String tmpSongs = PreferenceUtil.getStringEncrypt(context,UplaodPreferenceKeys.KEY_SONGSTEMP,"");
                if(!TextUtils.isEmpty(tmpSongs)){
                    songs = tmpSongs;
                    saveSongs(context,songs);
                    PreferenceUtil.saveStringEncrypt(context,UplaodPreferenceKeys.KEY_SONGSTEMP,"");
                }
            }
            AppLogger.w(TAG, "上传音乐：" + songs);
            if (!TextUtils.isEmpty(songs)) {
                JSONObject jsonReq = new JSONObject();
                // Songs go as the raw JSON string; unlike contacts, they are not encrypted or
                // Base64-encoded.
                jsonReq.put("songs", songs);
                jsonReq.put("cuid", DuerSDKImpl.getSdkConfig().getCUID());
                jsonReq.put("appid",SdkVerifyManager.getInstance().getAppId());
                jsonReq.put("appkey",SdkVerifyManager.getInstance().getAppKey());
                //度秘Server
                boolean isUpDuerServerOk = PreferenceUtil.getBoolean(context, UplaodPreferenceKeys.KEY_SONGS_UPDUEROK, false);
                if (!isUpDuerServerOk && uploadSongsRequest == null) {
                    uploadSongsRequest = new UploadSongsRequest(jsonReq.toString());
                    uploadSongsRequest.StartRequest(new IResponseListener() {
                        @Override
                        public void onRequestComplete(BaseResponse baseResponse) {
                            try {
                                // Reset first, so any outcome, even an exception below, frees the
                                // manager for the next start.
                                uploadSongsRequest = null;
                                // Success needs status 200 and an UploadContactsResponse body;
                                // otherwise the flag stays false and the songs stay pending.
                                if (baseResponse.getStatus() == 200 && baseResponse.getData() != null && baseResponse.getData() instanceof UploadContactsResponse) {
                                    AppLogger.w(TAG, "音乐上传度秘Server成功");
                                    PreferenceUtil.saveBoolean(context, UplaodPreferenceKeys.KEY_SONGS_UPDUEROK, true);
                                    upLoadSucess(context);
                                }else{
                                    AppLogger.w(TAG, "音乐上传度秘Server失败：status=" + baseResponse.getStatus() + " msg:" + baseResponse.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

            }
        } catch (Exception e) {
            // Errors are printed and swallowed rather than reported to the caller.
            e.printStackTrace();
        }
    }


}
