/*
 * Declares the graph SDK entry points. Callers start work from request params or an image path,
 * configure a WebView, or cancel a running recognition. Results come back either as a data file
 * path through a GraphBaseCallback subtype, or as a JSON string or failure message through
 * ImageResultListener.
 */
package com.baidu.duersdk.graph;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.duersdk.CommonInterface;

public interface GraphInterface extends CommonInterface {
    String CLASSIMPLNAME = "com.baidu.duersdk.graph.GraphImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.graph.NullGraphImpl";

    /**
     * 多选择网页的键
     */
    String SELECT_PHOTO = "select_photo";

    /**
     * 拍照网页的键
     */
    String CAMERA_PHOTO = "camera_photo";

    /**
     * Shared one-method callback. The empty subinterfaces below let the two invokeGraphSdk
     * overloads that both take (Context, String, callback) be told apart by callback type.
     */
    interface GraphBaseCallback {
        void callback(String dataFilePath);
    }

    /**
     * 调用调度成功之后的页面回调
     */
    interface GraphCallback extends GraphBaseCallback {
    }

    interface GraphPicCallback extends GraphBaseCallback {
    }

    interface GraphAssCallback extends GraphBaseCallback {
    }

    /**
     * Reports a JSON result string on success or a message string on failure.
     */
    interface ImageResultListener {
        void onSuccess(String jsonResult);

        void onFailure(String msg);
    }

    void invokeGraphSdk(Context context, String params, GraphCallback callback);

    void invokeGraphSdk(Context context, String imagePath, GraphPicCallback callback);

    void invokeGraphSdk(String imagePath, ImageResultListener listener);

    void configWebView(Context context, WebView webView, GraphAssCallback assCallback);

    void cancelGraphRecognize();

}
