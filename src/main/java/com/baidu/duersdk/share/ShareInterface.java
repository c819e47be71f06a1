/*
 * Declares the share contract. share takes the activity, title, text, link, thumbnail, image URL
 * and app name, and reports through ShareListener callbacks that each receive a platform string.
 */
package com.baidu.duersdk.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.baidu.duersdk.CommonInterface;

public interface ShareInterface extends CommonInterface {
    interface ShareListener {
        void onComplete(String platformStr);

        void onError(String platformStr);

        void onCancel(String platformStr);

        void onItemClicked(String platformStr);
    }

    /**
     * Fully qualified names of the implementation class and a default class for this contract.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.share.ShareImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.share.NullShareImpl";

    void share(Activity mainMenuActivity, String title, String text, String url,Bitmap thumbBmp,String getImageUrl,String appName, boolean showGoMakerDartBoard,
               final ShareListener listener);
}
