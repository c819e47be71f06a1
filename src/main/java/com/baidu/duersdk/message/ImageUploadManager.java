/*
 * Uploads one image to a fixed endpoint over an AsyncHttpClient and reports the result through
 * ImageUploadListener. The constructor reads the login's BDUSS value once and stores it as a
 * cookie for the endpoint's domain, so every post from startUpload carries that value, and a later
 * login change is not picked up by an existing instance. On success the JSON body's data.http_url
 * is passed back. Network errors, non-JSON bodies and a missing data node all report
 * IMG_UPLOADFAIL with a null URL.
 */
package com.baidu.duersdk.message;

import android.content.Context;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.AppLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class ImageUploadManager {

    private static final String TAG = "ImageUploadTask";

    AsyncHttpClient mAsyncClient;

    String mUrl = "https://api.example/qixi";

    private ImageUploadListener mImageUploadListener;

    public ImageUploadManager(Context context, ImageUploadListener listener) {
        mImageUploadListener = listener;
        mAsyncClient = new AsyncHttpClient();
        // The cookie store backs every request this client makes, so the cookie added below is
        // sent with each upload.
        PersistentCookieStore mCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("BDUSS", DuerSDKImpl.getLogin()
                .getBduss());
        newCookie.setDomain("api.example");
        mCookieStore.addCookie(newCookie);
        mAsyncClient.setCookieStore(mCookieStore);
    }

    public void startUpload(byte[] imgData) {
        RequestParams params = new RequestParams();
        try {
            // The bytes are turned into a String with the platform default charset and sent as an
            // ordinary form field, not as a file part.
            params.put("file", new String(imgData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callbacks arrive asynchronously after startUpload returns; with a null listener the
        // result is dropped.
        mAsyncClient.post(mUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mImageUploadListener != null) {
                    mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADFAIL, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                AppLogger.w(TAG, " data from pic_server : " + response);
                try {
                    JSONObject recivedData = new JSONObject(response);
                    // A missing "data" node or a body that is not JSON throws inside the try, and
                    // the listener then gets a failure.
                    JSONObject dataNode = recivedData.optJSONObject("data");
                    // An absent http_url does not fail, because optString returns its default and
                    // the callback still reports success.
                    String remoteImageUrl = dataNode.optString("http_url");
                    if (mImageUploadListener != null) {
                        mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADSUCESS, remoteImageUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mImageUploadListener != null) {
                        mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADFAIL, null);
                    }
                }
            }

            // Only defers to the base handler; no progress reaches the listener.
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }
        });
    }

    /**
     * Receives the outcome of one upload; remoteImgUrl is set only on success and is null on
     * failure.
     */
    public interface ImageUploadListener {
        enum IMG_UPLOADSTATUS {
            IMG_UPLOADSUCESS, // 上传图片成功
            IMG_UPLOADFAIL // 上传图片失败，比如网络断开或者SERVER发生错误
        }

        void imageUploadStatus(IMG_UPLOADSTATUS status, String remoteImgUrl);
    }
}
