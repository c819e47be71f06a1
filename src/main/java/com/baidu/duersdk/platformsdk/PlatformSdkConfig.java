package com.baidu.duersdk.platformsdk;

import com.baidu.duersdk.exception.DealExceptionInterface;
import com.baidu.duersdk.graph.GraphInterface;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.offlinemsg.OfflinemsgInterface;
import com.baidu.duersdk.openscheme.OpenSchemeInterface;
import com.baidu.duersdk.resource.UIResourceInterface;
import com.baidu.duersdk.sdkconfig.SdkConfigInterface;
import com.baidu.duersdk.share.ShareInterface;
import com.baidu.duersdk.specability.SpecAbilityInterface;
import com.baidu.duersdk.thirdstatic.ThirdStaticInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.ui.UIInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.voice.VoiceInterface;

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
            {LocationInterface.CLASSIMPLNAME, LocationInterface.CLASSDEFAULTNAME, SDK_LOAD_INIT},
            {LoginInterface.CLASSIMPLNAME, LoginInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {SpecAbilityInterface.CLASSIMPLNAME, SpecAbilityInterface.CLASSDEFAULTNAME,
                    SDK_LOAD_WHENUSE},
            {TTSInterface.CLASSIMPLNAME, TTSInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {VoiceInterface.CLASSIMPLNAME, VoiceInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {IMInterface.CLASSIMPLNAME, IMInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {ShareInterface.CLASSIMPLNAME, ShareInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {OpenSchemeInterface.CLASSIMPLNAME, OpenSchemeInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {UIInterface.CLASSIMPLNAME, UIInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {UIResourceInterface.CLASSIMPLNAME, UIResourceInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {DealExceptionInterface.CLASSIMPLNAME, DealExceptionInterface.CLASSDEFAULTNAME,
                    SDK_LOAD_WHENUSE},
            {UploadInterface.CLASSIMPLNAME, UploadInterface.CLASSDEFAULTNAME, SDK_LOAD_INIT},
            {ThirdStaticInterface.CLASSIMPLNAME, ThirdStaticInterface.CLASSDEFAULTNAME,
                    SDK_LOAD_INIT},
            {OfflinemsgInterface.CLASSIMPLNAME, OfflinemsgInterface.CLASSDEFAULTNAME,
                    SDK_LOAD_WHENUSE},
            {GraphInterface.CLASSIMPLNAME, GraphInterface.CLASSDEFAULTNAME, SDK_LOAD_WHENUSE},
            {LongConnectInterface.CLASSIMPLNAME, LongConnectInterface.CLASSDEFAULTNAME,
                    SDK_LOAD_INIT},
    };

}
