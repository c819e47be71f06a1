/*
 * Default SDK configuration that mostly returns fixed values. Callers may set an offline flag and
 * offline and online server URLs, which getSendMessageUrl combines to choose where messages go,
 * while the channel setters do nothing. CUID, process name and the WebView user agent are read
 * through the Context stored at construction, and destory drops that Context, so those calls
 * belong before it.
 */
package com.baidu.duersdk.sdkconfig;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.baidu.android.common.util.CommonParam;
import com.baidu.duersdk.SDKVersion;
import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.utils.DebugUtil;
import com.baidu.duersdk.utils.SystemUtil;

/**
 * sdk配置默认实现类
 * 
 */
public class NullSdkConfigImpl implements SdkConfigInterface {

    private Context mContext;

    /**
     * Chooses the offline branch in getSendMessageUrl; getFromClient and getOperationSystem return
     * the same value either way.
     */
    private boolean mChangeOffline;
    /**
     * Empty or null means use the built-in address for that mode.
     */
    private String mOfflineServerUrl = "";
    private String mOnlineServerUrl = "";

    /**
     * Cache of the WebView default user agent; stays empty until a lookup succeeds.
     */
    private String mUA = "";

    /**
     * 实例化配置，保存上下文
     * 
     * @param context
     */
    public NullSdkConfigImpl(Context context) {
        mContext = context;
    }

    public void setIsOffline(boolean isOffline) {
        mChangeOffline = isOffline;
    }

    public void setOfflineServerUrl(String url) {
        mOfflineServerUrl = url;
    }

    public void setOnlineServerUrl(String url) {
        mOnlineServerUrl = url;
    }

    public boolean getIsOffline() {
        return mChangeOffline;
    }

    public void setChannelFrom(String from) {

    }

    public void setChannelCtag(String ctag) {

    }

    public String getChannelFrom() {
        return "";
    }

    public String getChannelCtag() {
        return "";
    }

    public String getSendMessageUrl() {
        // 0, 线上; 1, 预生产; 2, 测试
        int testStatus = 2;

        String queryPath = "";
        // testStatus is fixed at 2, so this switch always selects RobotNetConfig.QUERY_PATH_V2.
        switch (testStatus) {
            case 0:
                break;

            case 1:
                queryPath = RobotNetConfig.QUERY_PATH_V1;
                break;

            case 2:
                queryPath = RobotNetConfig.QUERY_PATH_V2;
                break;

            default:
                break;

        }

        // Every branch below reassigns this. Example: offline with no offline URL set gives
        // SdkConfigInterface.offlineServerUrl; online after setOnlineServerUrl("") gives the base
        // address plus QUERY_PATH_V2; a non-empty URL for the current mode is returned as is,
        // without the query path.
        String sendMessageUrl = "https://xiaodu.baidu.com" + queryPath;
        if(mChangeOffline){
            if(TextUtils.isEmpty(mOfflineServerUrl)){
                sendMessageUrl = SdkConfigInterface.offlineServerUrl;
            }else{
                sendMessageUrl = mOfflineServerUrl;
            }
        }else{
            if(TextUtils.isEmpty(mOnlineServerUrl)){
                sendMessageUrl = "https://xiaodu.baidu.com" + queryPath;
            }else{
                sendMessageUrl = mOnlineServerUrl;
            }
        }

        return sendMessageUrl;
    }

    public boolean isNeedDataBase() {
        return false;
    }

    public String getAutoFillUrl() {
        return "https://sp0.baidu.com/yLsHczq6KgQFm2e88IuM_a/saiya/automan/autoorder?";
    }

    public String getAppVersion() {
        return SDKVersion.SDK_VERSION;
    }

    public boolean getIsTTSOffline() {
        return true;
    }

    public String getCUID() {

        return CommonParam.getCUID(mContext);
    }

    public String getFromClient() {
        String fromClient = "sdk";
        if (mChangeOffline) {
            fromClient = "sdk";
        }

        return fromClient;
    }

    public String getBoxVersion() {
        return "";
    }

    public String getUserAgent() {
        // The result is "duersdkversion=" followed by SDKVersion.SDK_VERSION and " duersdk".
        return "duersdkversion="+getAppVersion() +" duersdk";
    }

    /**
     * 系统名称
     *
     * @return String 
     */
    public String getOperationSystem() {
        String operationSystem = "android";
        if (mChangeOffline) {
            operationSystem = "android";
        }
        return operationSystem;
    }

    /**
     * 判断使用sdk方式,有界面
     * yes代表无界面
     */
    public String getSdkWithUi() {
        return "no";
    }

    /**
     * 增加数据后缀，在原来UA后面增加多余后缀信息
     * 数据格式为：【originalUserAgent extendSuffix】
     * 
     * @return String 
     */
    public String getExtendUserAgent() {
        try {

            if (TextUtils.isEmpty(mUA)) {
                // A thrown exception is printed and leaves mUA empty, so the lookup is retried on
                // the next call.
                mUA = WebSettings.getDefaultUserAgent(mContext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A found user agent gets one trailing space so a suffix can be appended directly; the
        // fallback is returned without it.
        return TextUtils.isEmpty(mUA) ? SystemUtil.getDefaultUserAgent() : mUA + " ";
    }

    public String getRuntimeProcessName() {
        return DebugUtil.getCurProcessName(mContext);
    }

    public boolean getIsUseDefaultCrabInit() {
        return true;
    }

    @Override
    public void destory() {
        if (null != mContext) {
            mContext = null;
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
