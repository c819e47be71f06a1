/*
 * Implements the SDK entry point as a process-wide singleton that stores the application context
 * and builds a PlatformSdkManager. Every capability is resolved by asking that manager for an
 * implementation class name, with a default name as fallback. initSDK runs once under a class
 * lock: it loads the platform SDKs, starts appId/appKey verification, reads an optional JSON debug
 * file that switches logging and offline mode, and then may start crab. Instance getters and
 * static shortcuts all lead into private lookup helpers that return null instead of throwing.
 * destory clears the context so that a later initSDK can run again.
 */
package com.baidu.duersdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.exception.DealExceptionInterface;
import com.baidu.duersdk.graph.GraphInterface;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.message.MessageManager;
import com.baidu.duersdk.nlp.NlpInterface;
import com.baidu.duersdk.offlinemsg.OfflinemsgInterface;
import com.baidu.duersdk.openscheme.OpenSchemeInterface;
import com.baidu.duersdk.platformsdk.PlatformSdkManager;
import com.baidu.duersdk.resource.UIResourceInterface;
import com.baidu.duersdk.sdkconfig.SdkConfigInterface;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.share.ShareInterface;
import com.baidu.duersdk.specability.SpecAbilityInterface;
import com.baidu.duersdk.sysinfo.SysInfoInterface;
import com.baidu.duersdk.thirdstatic.ThirdStaticInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.ui.UIInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.utils.FileUtil;
import com.baidu.duersdk.voice.VoiceInterface;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DuerSDKImpl implements DuerSDK {

    private final static String TAG = "DuerSDKImpl";

    static {
        AppLogger.w("TAG", "DuerSDKImpl-DuerSDK");
    }

    /**
     * Application context. A non-null value means initSDK has completed, and destory resets it to
     * null so that initSDK can run again.
     */
    private Context mContext;
    /**
     * Created eagerly when the class loads. Every static accessor below goes through this
     * instance, never through an instance made with the public constructor.
     */
    private static final DuerSDKImpl mInstance = new DuerSDKImpl();
    /**
     * Created lazily by getmMessageManager and released by destory. Unlike the other capabilities,
     * it is not resolved through platFormManager.
     */
    private MessageManager mMessageManager;
    /**
     * Created by the first initSDK and never set back to null. Until then, every lookup helper
     * hits a NullPointerException, catches it and returns null.
     */
    PlatformSdkManager platFormManager;

    public DuerSDKImpl() {
    }

    /**
     * Returns the eager singleton. The constructor is public, but the static accessors always use
     * this instance rather than any other.
     */
    public static DuerSDKImpl getInstance() {
        return mInstance;
    }

    @Override
    public void initSDK(Application application, String appId, String appKey) {
        // Locking on the class object makes concurrent initSDK calls run one at a time, so only
        // the first call to pass the mContext check initializes anything.
        synchronized (DuerSDKImpl.class) {
            if (application == null) {
                return;
            }
            // A repeated call is ignored, along with its appId and appKey, until destory clears
            // mContext.
            if (mContext != null) {
                return;
            }
            mContext = application.getApplicationContext();
            if (mContext == null) {
                mContext = application.getApplicationContext();
            }
            // 启动加载服务
            if (platFormManager == null) {
                // Built only once. After destory the old manager is kept, so a re-init skips this
                // block and initLoadSDKs is not called again.
                platFormManager = new PlatformSdkManager();
                platFormManager.initLoadSDKs(mContext);
            }
            // Both callbacks are empty, so nothing in this class acts on the verification result,
            // and initialization continues the same way either way.
            SdkVerifyManager.getInstance().startVerifySdk(appId, appKey,new SdkVerifyManager.VerifyCallBack() {
                @Override
                public void onSucess() {
                    //验证通过
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    //验证失败
                }
            });
            // 加载SDK需要的调试信息
            initDebugInfo();
            // 初始化crab，默认初始化
            if (getSdkConfig().getIsUseDefaultCrabInit()) {
                // getSdkConfig resolves through platFormManager, which is why this check and
                // initDebugInfo must run after the manager is created above.
                getThirdStaticImpl().initCrab(application, "YOUR_CRAB_APP_KEY");
            }
        }
    }

    /**
     * 初始化debug
     */
    private void initDebugInfo() {
        // 是否打印log日志
        AppLogger.setDEBUG(false);
        // 是否写日志
        AppLogger.setDEBUG_WRITEFILE(false);
        // Both logging flags were just forced off, so this file can only switch them on. With no
        // file, logging stays off and SdkConfig's offline settings are left untouched.
        File configFile = new File(mContext.getFilesDir(), SdkConfigInterface.APP_CONFIGFILE);
        try {
            if (configFile.isFile() && configFile.exists()) {
                String content = FileUtil.getFileOutputString(configFile.getPath());
                if (!TextUtils.isEmpty(content)) {
                    // Each flag is turned on only by the exact string "true". A JSON boolean true
                    // also reads as "true" through optString, while values such as "TRUE" or "1"
                    // leave the flag off.
                    JSONObject jsonObject = new JSONObject(content);
                    String openLog = jsonObject.optString("openLog");
                    String openWriteLog = jsonObject.optString("openWriteLog");
                    String appOffline = jsonObject.optString("appOffline");
                    String appOfflineUrl = jsonObject.optString("appOfflineUrl");
                    if (!TextUtils.isEmpty(openLog)) {
                        if ("true".equals(openLog)) {
                            AppLogger.setDEBUG(true);
                        }
                    }
                    if (!TextUtils.isEmpty(openWriteLog)) {
                        if ("true".equals(openWriteLog)) {
                            AppLogger.setDEBUG_WRITEFILE(true);
                            // Example: {"openWriteLog":"true","writeLogTag":["net","tts"]} puts
                            // net and tts into DEBUG_LOGTAGMAP with the value "true". Adding
                            // "openWriteAllLog":"true" sets DEBUG_WRITEFILE_ALL instead, and the
                            // array is not read.
                            String writeAllLog = jsonObject.optString("openWriteAllLog");
                            if (!TextUtils.isEmpty(writeAllLog) && "true".equals(writeAllLog)) {
                                AppLogger.setDEBUG_WRITEFILE_ALL(true);
                            } else {
                                // 写指定的toptab日志
                                JSONArray writeLogTagArray = jsonObject.optJSONArray("writeLogTag");
                                // A missing writeLogTag gives null, and the loop condition handles
                                // that by running zero times.
                                for (int i = 0; writeLogTagArray != null && i < writeLogTagArray.length(); i++) {
                                    AppLogger.DEBUG_LOGTAGMAP.put(writeLogTagArray.getString(i), "true");
                                }
                            }
                        }
                    }
                    // Offline mode changes only when both keys are non-empty. appOffline "true"
                    // with an appOfflineUrl turns it on with that URL, any other appOffline value
                    // turns it off, and if either key is missing the current setting is kept.
                    if (!TextUtils.isEmpty(appOffline) && !TextUtils.isEmpty(appOfflineUrl)) {
                        if ("true".equals(appOffline)) {
                            getSdkConfig().setIsOffline(true);
                            getSdkConfig().setOfflineServerUrl(appOfflineUrl);
                        } else {
                            getSdkConfig().setIsOffline(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON, is printed and swallowed, so initSDK still
            // completes. Settings applied before the failure stay in effect.
            e.printStackTrace();
        }
    }

    /**
     * Each public getter returns null before initSDK or when its lookup fails, so callers must
     * check for null.
     */
    @Override
    public TTSInterface getSpeech() {
        return getmTTSImpl();
    }

    @Override
    public VoiceInterface getVoiceRecognize() {
        return getmVoiceImpl();
    }

    /**
     * Returns the lazily created MessageManager itself rather than the result of a platFormManager
     * lookup.
     */
    @Override
    public MessageInterface getMessageEngine() {
        return getmMessageManager();
    }

    @Override
    public UploadInterface getUpload() {
        return getmUploadImpl();
    }

    @Override
    public GraphInterface getGraph() {
        return this.getmGraphImpl();
    }

    @Override
    public LocationInterface getBDLocation() {
        return getmLocationImpl();
    }

    @Override
    public LoginInterface getBDLogin() {
        return getmLoginImpl();
    }

    /**
     * Goes through the static getLongConnect, so it always uses the singleton's state rather than
     * this object's.
     */
    @Override
    public LongConnectInterface getLongConnectService() {
        return getLongConnect();
    }

    @Override
    public NlpInterface getNlp() {

        return getmNlpImpl();
    }

    @Override
    public SysInfoInterface getSysInfo() {
        return getmSysInfoImpl();
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * If this is called before initSDK, the manager is built with a null context and then kept
     * until destory.
     */
    public MessageManager getmMessageManager() {
        if (mMessageManager == null) {
            mMessageManager = new MessageManager(mContext);
        }
        return mMessageManager;
    }

    /**
     * Static shortcut that always acts on the singleton's message manager.
     */
    public static MessageManager getMessage() {
        return getInstance().getmMessageManager();
    }

    /**
     * Requires initSDK to have run first: platFormManager is dereferenced without a null check, so
     * an earlier call throws NullPointerException. The message manager is released before the
     * platform manager.
     */
    @Override
    public void destory() {
        // Clearing mContext is what lets a later initSDK get past its guard.
        mContext = null;
        if (null != mMessageManager) {
            mMessageManager.destory();
            mMessageManager = null;
        }
        platFormManager.destory();
    }

    /**
     * Pattern shared by every lookup helper below: getSDK gets the preferred implementation class
     * name and a default name, and the result is cast to the interface. Any exception, including
     * the NullPointerException from a null platFormManager or a ClassCastException from the cast,
     * is logged with its cause and turned into null.
     */
    private LoginInterface getmLoginImpl() {
        try {
            return (LoginInterface) platFormManager.getSDK(mContext, LoginInterface.CLASSIMPLNAME, LoginInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmLoginImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private NlpInterface getmNlpImpl() {
        try {
            return (NlpInterface) platFormManager.getSDK(mContext, NlpInterface.CLASSIMPLNAME, NlpInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmNlpImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private SysInfoInterface getmSysInfoImpl() {
        try {
            // Passes the implementation class name as a literal string instead of the interface's
            // CLASSIMPLNAME, unlike the other helpers.
            return (SysInfoInterface) platFormManager.getSDK(mContext, "com.baidu.duersdk.sysinfo.SysInfoImpl", SysInfoInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSysInfoImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private LocationInterface getmLocationImpl() {
        try {
            return (LocationInterface) platFormManager.getSDK(mContext, LocationInterface.CLASSIMPLNAME, LocationInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmLocationImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private LongConnectInterface getmLongConnectImpl() {
        try {
            return (LongConnectInterface) platFormManager.getSDK(mContext, LongConnectInterface.CLASSIMPLNAME, LongConnectInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmLongConnectImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private TTSInterface getmTTSImpl() {
        try {
            return (TTSInterface) platFormManager.getSDK(mContext, TTSInterface.CLASSIMPLNAME, TTSInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmTTSImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private VoiceInterface getmVoiceImpl() {
        try {
            return (VoiceInterface) platFormManager.getSDK(mContext, VoiceInterface.CLASSIMPLNAME, VoiceInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmVoiceImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Resolves the same pair of names as getmSdkConfigImpl, so getConst and getSdkConfig perform
     * identical lookups and differ only in their log label.
     */
    private SdkConfigInterface getmSdkConstImpl() {
        try {
            return (SdkConfigInterface) platFormManager.getSDK(mContext, SdkConfigInterface.CLASSIMPLNAME, SdkConfigInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSdkConstImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private GraphInterface getmGraphImpl() {
        try {
            return (GraphInterface) platFormManager.getSDK(mContext, GraphInterface.CLASSIMPLNAME, GraphInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmGraphImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private SpecAbilityInterface getmSpecAbilityImpl() {
        try {
            return (SpecAbilityInterface) platFormManager.getSDK(mContext, SpecAbilityInterface.CLASSIMPLNAME, SpecAbilityInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSpecAbilityImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private SdkConfigInterface getmSdkConfigImpl() {
        try {
            return (SdkConfigInterface) platFormManager.getSDK(mContext, SdkConfigInterface.CLASSIMPLNAME, SdkConfigInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmSdkConfigImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private IMInterface getmImImpl() {
        try {
            return (IMInterface) platFormManager.getSDK(mContext, IMInterface.CLASSIMPLNAME, IMInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmImImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private ShareInterface getmShareImpl() {
        try {
            return (ShareInterface) platFormManager.getSDK(mContext, ShareInterface.CLASSIMPLNAME, ShareInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmShareImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private OpenSchemeInterface getmOpenSchemeImpl() {
        try {
            return (OpenSchemeInterface) platFormManager.getSDK(mContext, OpenSchemeInterface.CLASSIMPLNAME, OpenSchemeInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getmOpenSchemeImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private DealExceptionInterface getDealExceptionImpl() {
        try {
            return (DealExceptionInterface) platFormManager.getSDK(mContext, DealExceptionInterface.CLASSIMPLNAME, DealExceptionInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getDealExceptionImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private UIInterface getUIImpl() {
        try {
            return (UIInterface) platFormManager.getSDK(mContext, UIInterface.CLASSIMPLNAME, UIInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getUIImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private UIResourceInterface getResImpl() {
        try {
            return (UIResourceInterface) platFormManager.getSDK(mContext, UIResourceInterface.CLASSIMPLNAME, UIResourceInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getResImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private UploadInterface getmUploadImpl() {
        try {
            return (UploadInterface) platFormManager.getSDK(mContext, UploadInterface.CLASSIMPLNAME, UploadInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getUploadImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private ThirdStaticInterface getThirdStaticImpl() {
        try {
            return (ThirdStaticInterface) platFormManager.getSDK(mContext, ThirdStaticInterface.CLASSIMPLNAME, ThirdStaticInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            // Logs under the label getThirdPlatImpl, not this method's name, so that is the label
            // to search for when this lookup fails.
            AppLogger.e(TAG, "getThirdPlatImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    private OfflinemsgInterface getOfflinemsgImpl() {
        try {
            return (OfflinemsgInterface) platFormManager.getSDK(mContext, OfflinemsgInterface.CLASSIMPLNAME, OfflinemsgInterface.CLASSDEFAULTNAME);
        } catch (Exception e) {
            AppLogger.e(TAG, "getOfflinemsgImpl", e.getCause());
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Static shortcuts always act on the singleton and return null under the same conditions as
     * the private helpers they call. They let any class reach a capability without holding a
     * DuerSDKImpl.
     */
    public static SdkConfigInterface getConst() {
        return getInstance().getmSdkConstImpl();
    }

    public static SpecAbilityInterface getSpecAbility() {
        return getInstance().getmSpecAbilityImpl();
    }

    public static SdkConfigInterface getSdkConfig() {
        return getInstance().getmSdkConfigImpl();
    }

    /**
     * Used by getBDLogin's callers only indirectly. Both paths reach getmLoginImpl, so they
     * resolve the same class.
     */
    public static LoginInterface getLogin() {
        return getInstance().getmLoginImpl();
    }

    public static LocationInterface getLocation() {
        return getInstance().getmLocationImpl();
    }

    public static LongConnectInterface getLongConnect() {
        return getInstance().getmLongConnectImpl();
    }

    public static TTSInterface getTTS() {
        return getInstance().getmTTSImpl();
    }

    public static VoiceInterface getVoice() {
        return getInstance().getmVoiceImpl();
    }

    /**
     * IMInterface, ShareInterface, OpenSchemeInterface, DealExceptionInterface,
     * ThirdStaticInterface and OfflinemsgInterface are reachable only through these static calls,
     * not through the DuerSDK interface.
     */
    public static IMInterface getIM() {
        return getInstance().getmImImpl();
    }

    public static ShareInterface getShare() {
        return getInstance().getmShareImpl();
    }

    public static OpenSchemeInterface getOpenScheme() {
        return getInstance().getmOpenSchemeImpl();
    }

    public static DealExceptionInterface getDealExp() {
        return getInstance().getDealExceptionImpl();
    }

    public static ThirdStaticInterface getThirdStatic() {
        return getInstance().getThirdStaticImpl();
    }

    public static OfflinemsgInterface getOfflinemsg() {
        return getInstance().getOfflinemsgImpl();
    }

    /**
     * UIResourceInterface has no getter in DuerSDK. This static call is the only path to
     * getResImpl.
     */
    public static UIResourceInterface getRes() {
        return getInstance().getResImpl();

    }
}
