/*
 * Robolectric tests that drive the SDK's wake-up path through VoiceInterface against the "wp"
 * engine that EventManagerFactory last created, whose sent list records the commands it receives
 * and whose dispatch pushes an event back to the SDK. setUp initialises the SDK before each test,
 * and tearDown stops wake-up, unregisters the listener and destroys the SDK. The listener copies
 * every callback into a blocking queue, and await drains that queue until a named event arrives.
 * Assertions then read the JSON parameters of the last wp.start command to check defaults,
 * overrides and byte-stream mode.
 */
package com.baidu.duersdk.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.voice.VoiceInterface.IWakeUpEventListener;
import com.baidu.duersdk.voice.VoiceInterface.VoiceParam;
import com.baidu.duersdk.voice.VoiceInterface.WAKEMODE;
import com.baidu.duersdk.voice.manager.VoiceRecognitionManager;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Unbounded queue filled by the listener and drained by the test with timeouts, so the test
     * can wait for callbacks however late they are delivered.
     */
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    /**
     * Each callback is stored as [name, params, data, offset, length], the order that event[1] to
     * event[4] are read in below.
     */
    private final IWakeUpEventListener listener = (name, params, data, offset, length) ->
            events.add(new Object[]{name, params, data, offset, length});
    private VoiceInterface voice;

    @Before
    public void setUp() {
        DuerSDKImpl.getInstance().initSDK(app, "app-id", "app-key");
        voice = DuerSDKImpl.getInstance().getVoiceRecognize();
    }

    @After
    public void tearDown() {
        // Runs even when a test has already stopped wake-up, as streamedWakeUpReachesTheListener
        // does, so stopping twice must not fail the teardown.
        voice.stopWakeUp();
        voice.unRegisterWpEventManagerListener(listener);
        DuerSDKImpl.getInstance().destory();
    }

    private EventManager wp() {
        // Registering a listener is what makes the SDK create this engine, so this only returns
        // the SDK's current engine after registerWpEventManagerListener.
        return EventManagerFactory.getLastCreated("wp");
    }

    private JSONObject lastStart() throws Exception {
        String params = null;
        // Scans every recorded command and keeps the params of the last wp.start, so after two
        // starts it returns the second start's parameters.
        for (String[] sent : wp().sent) {
            if ("wp.start".equals(sent[0])) {
                params = sent[1];
            }
        }
        return new JSONObject(params);
    }

    /** Skips events until one with this name reaches the listener. */
    private Object[] await(String name) throws Exception {
        while (true) {
            // A null from the 5-second poll means a timeout, which fails with "no <name>"; events
            // with other names are consumed and lost, so a later await cannot see them.
            Object[] event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull("no " + name, event);
            if (name.equals(event[0])) {
                return event;
            }
        }
    }

    @Test
    public void streamedWakeUpReachesTheListener() throws Exception {
        assertTrue(voice.registerWpEventManagerListener(app, listener));
        VoiceParam param = new VoiceParam();
        param.setWakemode(WAKEMODE.WAKEBYTESTREAM);
        assertTrue(voice.startWakeUp(app, param));
        // In byte-stream mode the start parameters carry infile pointing at
        // VoiceWakeManager.createWakeInputStream, the engine's audio source.
        assertEquals("#com.baidu.duersdk.voice.VoiceWakeManager.createWakeInputStream()",
                lastStart().getString("infile"));
        await("wp.enter");

        // The engine reads the chunks from the stream it opened.
        DuerInputStream stream = VoiceWakeManager.getInstance().getInputStream();
        // Only the two 640-byte writes are accepted; the 320-byte one is refused.
        assertFalse(voice.writeWakeByte(new byte[640], 320, 16000));
        assertTrue(voice.writeWakeByte(new byte[640], 640, 16000));
        assertTrue(voice.writeWakeByte(new byte[640], 640, 16000));
        // Waits at most 500 × 10 ms = 5 s, leaving early once the engine has read the stream
        // empty; if it never does, the assert below fails.
        for (int i = 0; i < 500 && stream.available() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, stream.available());

        byte[] data = {1, 2, 3};
        // offset 1 and length 2 must reach the listener unchanged, and assertSame checks that the
        // same array object arrives, not a copy.
        wp().dispatch("wp.data", "{\"word\":\"hi\"}", data, 1, 2);
        Object[] event = await("wp.data");
        assertEquals("{\"word\":\"hi\"}", event[1]);
        assertSame(data, event[2]);
        assertEquals(1, event[3]);
        assertEquals(2, event[4]);

        // Stopping sends wp.stop as the last command and leads to wp.exit; afterwards the input
        // stream is dropped and writes are refused.
        assertTrue(voice.stopWakeUp());
        assertEquals("wp.stop", wp().sent.get(wp().sent.size() - 1)[0]);
        await("wp.exit");
        assertNull(VoiceWakeManager.getInstance().getInputStream());
        assertFalse(voice.writeWakeByte(new byte[640], 640, 16000));
    }

    @Test
    public void startParametersAndListenerRules() throws Exception {
        // Without an engine made by registering, the start goes nowhere.
        VoiceRecognitionManager.getInstance().destoryWpEventManager(null);
        // With the engine destroyed, startWakeUp still reports true, yet no command is sent, as
        // the check of sent below shows.
        assertTrue(voice.startWakeUp(app, new VoiceParam()));
        assertFalse(voice.registerWpEventManagerListener(app, null));
        assertTrue(voice.registerWpEventManagerListener(app, listener));
        // The freshly registered engine has received nothing, so the earlier start was not
        // replayed onto it.
        assertTrue(wp().sent.isEmpty());

        voice.startWakeUp(app, new VoiceParam());
        await("wp.enter");
        JSONObject start = lastStart();
        assertEquals(16000, start.getInt("sample"));
        assertEquals("YOUR_ASR_APP_ID", start.getString("appid"));
        assertEquals("YOUR_ASR_APP_KEY", start.getString("apikey"));
        assertEquals("YOUR_ASR_SECRET_KEY", start.getString("secret"));
        assertEquals("assets://duervoice_license.txt", start.getString("license-file-path"));
        assertEquals(app.getApplicationInfo().nativeLibraryDir + "/libbd_easr_s1_merge_normal_20151216.dat.so",
                start.getString("wp.dat-file-path"));
        assertEquals("[\"小度小度\",\"小馨小馨\"]", start.getJSONArray("words").toString());
        assertEquals(6, start.getInt("log_level"));
        // The default VoiceParam is not byte-stream mode, so infile is absent.
        assertFalse(start.has("infile"));
        // Not a byte-stream wake-up: bytes are refused.
        assertFalse(voice.writeWakeByte(new byte[640], 640, 16000));

        VoiceParam given = new VoiceParam();
        given.setAsrAppid("id");
        given.setAsrAppKey("key");
        given.setAsrSecretKey("secret");
        given.setAsrCertificate("/lic");
        given.setWakeupWord(new JSONArray().put("hello"));
        // Extra parameters are merged into the start: sample becomes 8000 and kws is added, but
        // log_level stays 6, so the extra value 1 has no effect on it.
        given.getExtraVoiceParamMap().put("sample", 8000);
        given.getExtraVoiceParamMap().put("log_level", 1);
        given.getExtraVoiceParamMap().put("kws", "x");
        voice.startWakeUp(app, given);
        await("wp.enter");
        start = lastStart();
        assertEquals("id", start.getString("appid"));
        assertEquals("key", start.getString("apikey"));
        assertEquals("secret", start.getString("secret"));
        assertEquals("/lic", start.getString("license-file-path"));
        assertEquals("[\"hello\"]", start.getJSONArray("words").toString());
        assertEquals(8000, start.getInt("sample"));
        assertEquals("x", start.getString("kws"));
        assertEquals(6, start.getInt("log_level"));

        // Registering again replaces the listener; what it throws stays away from the engine.
        IWakeUpEventListener failing = (name, params, data, offset, length) -> {
            events.add(new Object[]{"failing:" + name});
            throw new IllegalStateException("host fault");
        };
        // Registering again replaces the listener, so the original listener must receive nothing
        // from the dispatch below.
        assertTrue(voice.registerWpEventManagerListener(app, failing));
        // Discards earlier events such as wp.enter, so the polls below see only what this dispatch
        // produces.
        events.clear();
        wp().dispatch("wp.data", "{}", null, 0, 0);
        assertEquals("failing:wp.data", events.poll(5, TimeUnit.SECONDS)[0]);
        // No second event within 100 ms shows that the throw was not retried and that the replaced
        // listener got no copy.
        assertNull(events.poll(100, TimeUnit.MILLISECONDS));

        // After unregistering, nothing is delivered.
        assertTrue(voice.unRegisterWpEventManagerListener(failing));
        wp().dispatch("wp.data", "{}", null, 0, 0);
        assertNull(events.poll(100, TimeUnit.MILLISECONDS));
    }
}
