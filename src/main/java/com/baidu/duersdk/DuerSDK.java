/*
 * Declares the entry point a host app uses: one init call that takes the application and the
 * appId/appKey pair, one getter per capability (speech synthesis, recognition, messaging, upload,
 * display, location, login, long connection, NLP, system info), and a teardown call. initSDK has
 * to come first, because the getters resolve their implementations against state that it sets up,
 * and destory undoes that state. The getters return interface types, so callers never see which
 * implementation class was loaded.
 */
package com.baidu.duersdk;

import android.app.Application;

import com.baidu.duersdk.graph.GraphInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.nlp.NlpInterface;
import com.baidu.duersdk.sysinfo.SysInfoInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.voice.VoiceInterface;

public interface DuerSDK {

    /**
     * 初始化DuerSdk
     *
     * @param application 宿主应用传入的application
     * @param appId       确保和百度侧的一致.由百度侧生成并告知接入方
     * @param appKey      确保和百度侧的一致.由百度侧生成并告知接入方
     */
    void initSDK(Application application, String appId, String appKey);

    /**
     * 获取语音合成接口
     */
    TTSInterface getSpeech();

    /**
     * 获取语音识别接口
     */
    VoiceInterface getVoiceRecognize();

    /**
     * 获取发送消息接口
     */
    MessageInterface getMessageEngine();

    /**
     * 上传图片接口
     */
    UploadInterface getUpload();

    /**
     * 获取展示接口
     */
    GraphInterface getGraph();

    /**
     * 获取定位接口
     */
    LocationInterface getBDLocation();

    /**
     * 获取登陆接口
     */
    LoginInterface getBDLogin();

    /**
     * 长连接接口
     */
    LongConnectInterface getLongConnectService();

    /**
     * 客户端接入
     */
    NlpInterface getNlp();

    /**
     * 获取客户端系统信息
     */
    SysInfoInterface getSysInfo();

    /**
     * 注销SDK
     */
    void destory();

}
