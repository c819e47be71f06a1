package com.baidu.duersdk.sdkconfig;

import com.baidu.duersdk.CommonInterface;

/**
 * sdkconfig管理类
 * 
 */
public interface SdkConfigInterface extends CommonInterface {

    /**
     * This is loaded at init, marked loadinit. NullSdkConfigImpl is used when SdkConfigImpl cannot
     * be constructed with a Context.
     */
    String CLASSIMPLNAME    = "com.baidu.duersdk.sdkconfig.SdkConfigImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.sdkconfig.NullSdkConfigImpl";
    /**
     * The debug config, read at init from this path under the app's private files folder.
     */
    String APP_CONFIGFILE   = "baidu/duersdk/sdkconfig.txt";
    /**
     * In offline mode this is the send address used whenever no offline server URL has been set or
     * the set one is empty. It is plain http on port 8206.
     */
    String offlineServerUrl = "http://offline-server.example:8206/saiya/ws";

    /**
     * 设置是否离线版本
     * 
     * @param isOffline
     */
    public void setIsOffline(boolean isOffline);

    /**
     * 设置离线服务器url
     * 
     * @param url
     */
    public void setOfflineServerUrl(String url);
    
    /**
     * 设置在线服务器url
     * 
     * @param url
     */
    public void setOnlineServerUrl(String url);

    /**
     * 获取离线标识
     * 
     * @return boolean 
     */
    public boolean getIsOffline();

    /**
     * 设置渠道from
     * 
     * @param from
     */
    public void setChannelFrom(String from);

    /**
     * 设置渠道ctag
     * 
     * @param ctag
     */
    public void setChannelCtag(String ctag);

    /**
     * The default implementation ignores setChannelFrom and always returns an empty string.
     */
    public String getChannelFrom();

    /**
     * The default implementation ignores setChannelCtag and always returns an empty string.
     */
    public String getChannelCtag();

    /**
     * 获取发送消息的url
     * 
     * 如果是离线版本，需要动态控制url
     * 
     * @return String 
     */
    public String getSendMessageUrl();

    /**
     * 是否需要数据库
     * 
     * @return boolean 
     */
    public boolean isNeedDataBase();

    /**
     * autofill接口地址
     * 
     * @return String
     */
    public String getAutoFillUrl();

    /**
     * 获取版本号
     * 
     * @return String 
     */
    public String getAppVersion();

    /**
     * 是否使用离线tts
     */
    public boolean getIsTTSOffline();

    /**
     * 动态获取cuid信息
     * 
     * @return String 
     */
    public String getCUID();

    /**
     * 获取from-client
     * 
     * @return String 
     */
    public String getFromClient();

    /**
     * 获取box版本
     * 
     * @return String 
     */
    public String getBoxVersion();

    /**
     * 获取userAgent
     * 
     * @return String 
     */
    public String getUserAgent();

    /**
     * 系统名称
     * 
     * @return String 
     */
    public String getOperationSystem();

    /**
     * 判断使用sdk方式,有界面还是无界面
     * 
     * @return String 
     */
    public String getSdkWithUi();

    /**
     * 增加数据后缀，在原来UA后面增加多余后缀信息
     * 数据格式为：【originalUserAgent extendSuffix】
     * 
     * @return String 
     */
    public String getExtendUserAgent();

    /**
     * 获取运行进程名
     * 
     * @return runtime process name 
     */
    public String getRuntimeProcessName();

    /**
     * 获取init crab初始化开关
     * 
     * @return boolean 
     */
    public boolean getIsUseDefaultCrabInit();
}
