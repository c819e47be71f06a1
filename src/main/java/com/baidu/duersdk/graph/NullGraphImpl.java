/*
 * Fallback GraphInterface whose methods do nothing and never call the supplied callbacks or
 * listeners, so callers waiting on a result get none.
 */
package com.baidu.duersdk.graph;

import android.content.Context;
import android.webkit.WebView;

public class NullGraphImpl implements GraphInterface {

    public NullGraphImpl(Context context) {

    }

    @Override
    public void configWebView(Context mAppcontext, WebView webView, GraphAssCallback assCallback) {

    }

    @Override
    public void invokeGraphSdk(Context context, String params, GraphCallback callback) {

    }

    @Override
    public void cancelGraphRecognize() {

    }

    @Override
    public void invokeGraphSdk(String imagePath, ImageResultListener listener) {

    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        // Always false, which tells callers that none of the graph calls here do any work.
        return false;
    }

    @Override
    public void invokeGraphSdk(Context context, String imagePath, GraphPicCallback callback) {

    }
}
