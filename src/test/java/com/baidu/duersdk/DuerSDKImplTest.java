/*
 * Checks DuerSDKImpl.initSDK under Robolectric. It checks that one init with an application gives
 * CrabSDK the application and SDK version, and fills every SDK part, with the default
 * implementations where a host supplies none. It checks that a null or repeated init changes
 * nothing while the first ids stay stored. It checks that a JSON config file in the app's files
 * directory turns on logging and redirects the message URL. Every test shares the singleton, so
 * tearDown must undo what a test set up.
 */
package com.baidu.duersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.duersdk.longconnect.LongConnectImpl;
import com.baidu.duersdk.message.MessageManager;
import com.baidu.duersdk.sdkconfig.NullSdkConfigImpl;
import com.baidu.duersdk.sdkconfig.SdkConfigInterface;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.sysinfo.SysInfoImpl;
import com.baidu.duersdk.tts.TTSImpl;
import com.baidu.duersdk.upload.UploadImpl;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.voice.VoiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class DuerSDKImplTest {

    private final DuerSDKImpl sdk = DuerSDKImpl.getInstance();
    /**
     * The config file that initSDK reads; only the third test writes it, and tearDown deletes it
     * so it cannot leak into the other tests.
     */
    private final File debugFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), SdkConfigInterface.APP_CONFIGFILE);

    @After
    public void tearDown() {
        // The SDK is a shared singleton, and the second test shows that a repeated init keeps the
        // old state, so each test needs destory to start from an uninitialised SDK.
        sdk.destory();
        debugFile.delete();
        // AppLogger's flag is static and the config-file test switches it on, so it is reset here
        // for later tests.
        AppLogger.setDEBUG(false);
    }

    @Test
    public void initSdkHandsOutEachPart() {
        Application application = RuntimeEnvironment.getApplication();
        sdk.initSDK(application, "app-id", "app-key");

        assertSame(application, CrabSDK.application);
        assertEquals(SDKVersion.SDK_VERSION, CrabSDK.appVersionName);
        // With no config file present, the config part is NullSdkConfigImpl.
        assertTrue(DuerSDKImpl.getSdkConfig() instanceof NullSdkConfigImpl);
        assertTrue(sdk.getSpeech() instanceof TTSImpl);
        // Repeated getters return the same instance, not a new part per call.
        assertSame(sdk.getSpeech(), sdk.getSpeech());
        assertTrue(sdk.getVoiceRecognize() instanceof VoiceImpl);
        assertTrue(sdk.getSysInfo() instanceof SysInfoImpl);
        assertTrue(sdk.getMessageEngine() instanceof MessageManager);
        assertSame(DuerSDKImpl.getMessage(), sdk.getMessageEngine());
        assertTrue(sdk.getUpload() instanceof UploadImpl);
        assertTrue(sdk.getLongConnectService() instanceof LongConnectImpl);
        assertSame(sdk.getLongConnectService(), DuerSDKImpl.getLongConnect());
        // These parts have no specific type to check; the loop only proves that init left none of
        // them null.
        Object[] defaults = {sdk.getGraph(), sdk.getBDLocation(), sdk.getBDLogin(), sdk.getNlp(), sdk.getSysInfo(),
                DuerSDKImpl.getShare(), DuerSDKImpl.getSpecAbility(), DuerSDKImpl.getOpenScheme(),
                DuerSDKImpl.getDealExp(), DuerSDKImpl.getIM(), DuerSDKImpl.getOfflinemsg(), DuerSDKImpl.getRes()};
        for (Object part : defaults) {
            assertNotNull(part);
        }
        assertSame(sdk.getBDLogin(), sdk.getBDLogin());
    }

    @Test
    public void secondOrNullInitChangesNothingAndIdsAreStored() {
        Application application = RuntimeEnvironment.getApplication();
        // A null application is ignored: no context is stored, and the real init that follows
        // still counts as the first one.
        sdk.initSDK(null, "app-id", "app-key");
        assertEquals(null, sdk.getmContext());

        sdk.initSDK(application, "app-id", "app-key");
        Object config = DuerSDKImpl.getSdkConfig();
        // This second init with other ids must be ignored, so the config object stays the very
        // same instance.
        sdk.initSDK(application, "other-id", "other-key");
        assertSame(config, DuerSDKImpl.getSdkConfig());

        // Even after reSetMemAppkeyAppid, the verify manager reports the first init's ids, not the
        // ignored "other-id" and "other-key".
        SdkVerifyManager.getInstance().reSetMemAppkeyAppid();
        assertEquals("app-id", SdkVerifyManager.getInstance().getAppId());
        assertEquals("app-key", SdkVerifyManager.getInstance().getAppKey());
    }

    @Test
    public void debugFileTurnsOnLogAndOfflineUrl() throws Exception {
        // The files directory may not exist yet under Robolectric, so it is created before
        // writing.
        debugFile.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(debugFile);
        // The flags are JSON strings "true", not booleans; appOfflineUrl is expected back as the
        // send-message URL.
        writer.write("{\"openLog\":\"true\",\"appOffline\":\"true\",\"appOfflineUrl\":\"http://127.0.0.1:1/ws\"}");
        writer.close();

        sdk.initSDK(RuntimeEnvironment.getApplication(), "app-id", "app-key");

        assertTrue(AppLogger.getDEBUG());
        assertEquals("http://127.0.0.1:1/ws", DuerSDKImpl.getSdkConfig().getSendMessageUrl());
    }
}
