/*
 * Holds the SDK version string. SDK_VERSION always ends up equal to SHELL_SDK_VERSION.
 */
package com.baidu.duersdk;

public class SDKVersion {
    public static final String SHELL_SDK_VERSION = "2.0.5.0";// SDK版本
    public static final String SDK_VERSION = SDKVersion.SHELL_SDK_VERSION.contains("sdk") ?
            SDKVersion.SHELL_SDK_VERSION : SDKVersion.SHELL_SDK_VERSION;
}
