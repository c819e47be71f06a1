/*
 * Contract for starting the SDK's UI from a Context, with the fully qualified names of a real and
 * a null implementation class.
 */
package com.baidu.duersdk.ui;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

public interface UIInterface extends CommonInterface {
    public static final String CLASSIMPLNAME = "com.baidu.duersdk.ui.UIImpl";
    public static final String CLASSDEFAULTNAME = "com.baidu.duersdk.ui.NullUIImpl";
    public void startUI(Context context);
}
