package com.baidu.duersdk.platformsdk;

import com.baidu.duersdk.openscheme.OpenSchemeInterface;
import com.baidu.duersdk.resource.UIResourceInterface;
import com.baidu.duersdk.sdkconfig.SdkConfigInterface;

/**
 *
 * 平台SDK初始化配置 可以挂载新的 sdk 插拔式删除
 *
 * 注意： 不同类型实例不能重名className，Loading了重名实例会出现仅有一个对象的问题
 *
 */
public class PlatformSdkConfig {

    // 初始化加载
    public static final String SDK_LOAD_INIT = "loadinit";
    // 使用时加载
    public static final String SDK_LOAD_WHENUSE = "loadwhenuse";

    // 每项依次为：实现类名、默认类名、加载方式
    public static final String[][] SDK_ARRAY = {
            {SdkConfigInterface.CLASSIMPLNAME, SdkConfigInterface.CLASSDEFAULTNAME, SDK_LOAD_INIT},
            {"com.baidu.duersdk.location.LocationImpl", "com.baidu.duersdk.location.NullLocationImpl", SDK_LOAD_INIT},
            {"com.baidu.duersdk.login.LoginImpl", "com.baidu.duersdk.login.NullLoginImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.specability.SpecAbilityImpl", "com.baidu.duersdk.specability.NullSpecAbilityImpl",
                    SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.tts.TTSImpl", "com.baidu.duersdk.tts.NullTTSImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.voice.VoiceImpl", "com.baidu.duersdk.voice.NullVoiceImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.im.IMImpl", "com.baidu.duersdk.im.NullIMImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.share.ShareImpl", "com.baidu.duersdk.share.NullShareImpl", SDK_LOAD_WHENUSE},
            {OpenSchemeInterface.CLASSIMPLNAME, OpenSchemeInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.ui.UIImpl", "com.baidu.duersdk.ui.NullUIImpl", SDK_LOAD_WHENUSE},
            {UIResourceInterface.CLASSIMPLNAME, UIResourceInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.exception.DealExceptionImpl", "com.baidu.duersdk.exception.NullDealExceptionImpl",
                    SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.upload.UploadImpl", "com.baidu.duersdk.upload.NullUploadImpl", SDK_LOAD_INIT},
            {"com.baidu.duersdk.thirdstatic.ThirdStaticImpl", "com.baidu.duersdk.thirdstatic.NullThirdStaticImpl",
                    SDK_LOAD_INIT},
            {"com.baidu.duersdk.offlinemsg.OfflinemsgImpl", "com.baidu.duersdk.offlinemsg.NullOfflinemsgImpl",
                    SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.graph.GraphImpl", "com.baidu.duersdk.graph.NullGraphImpl", SDK_LOAD_WHENUSE},
            {"com.baidu.duersdk.longconnect.LongConnectImpl", "com.baidu.duersdk.longconnect.NullLongConnectImpl",
                    SDK_LOAD_INIT},
    };

}
