/*
 * Robolectric tests drive the SDK's speech interface and check the order of listener callbacks,
 * the parameter rules of initTTS and the statistics post each synthesis sends. Every test points
 * Volley at a local MockWebServer that answers any request with status 0. Each test then starts
 * the SDK singleton and takes its TTS interface, and tearDown undoes all of it. A Recorder
 * listener logs each callback as a string, together with isSpeaking or isSynthesizing read inside
 * it. Its semaphores let the test thread wait for the asynchronous synthesis and speech ends, and
 * takeLog reads the next /saiya/log post.
 */
package com.baidu.duersdk.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;
import com.baidu.tts.client.SpeechSynthesizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesisTest {

    /** 15 characters: the engine reports two data chunks (10, 15) and two progress steps. */
    private static final String TEXT = "fifteen chars!!";

    /**
     * Every test gets the same singleton: setUp inits it and tearDown destroys it, so no engine or
     * listener carries over to the next test.
     */
    private final DuerSDKImpl sdk = DuerSDKImpl.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds init-listener reports as "code message"; only rejected params add to it, so a
     * successful init leaves it empty.
     */
    private final List<String> inits = new ArrayList<>();
    private final TTSInterface.InitTTSListener initListener = (code, msg) -> inits.add(code + " " + msg);
    private TTSInterface tts;

    /** Records every event with the id, and isSpeaking/isSynthesizing where the rules fix them. */
    private class Recorder implements TTSInterface.ITTSListener {
        /**
         * Synchronized because engine callbacks may run on another thread while the test thread
         * reads or clears the list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Each is released once per synthesis or speech finish; a failed short tryAcquire is how a
         * test proves a step has not happened yet.
         */
        final Semaphore synthesized = new Semaphore(0);
        final Semaphore spoken = new Semaphore(0);

        public void onSynthesizeStart(String id) { events.add("synthStart " + id); }
        public void onSynthesizeDataArrived(String id, byte[] audio, int progress) {
            // Reading isSynthesizing inside the callback lets the expected list pin it to true
            // while data is arriving.
            events.add("data " + id + " " + progress + " synthesizing=" + tts.isSynthesizing());
        }
        public void onSynthesizeFinish(String id) { events.add("synthFinish " + id); synthesized.release(); }
        public void onSpeechStart(String id) { events.add("speechStart " + id); }
        public void onSpeechProgressChanged(String id, int progress) {
            events.add("progress " + id + " " + progress + " speaking=" + tts.isSpeaking());
        }
        public void onSpeechFinish(String id) {
            // The expected "speaking=false" shows that the speaking flag already drops before this
            // callback runs.
            events.add("speechFinish " + id + " speaking=" + tts.isSpeaking());
            spoken.release();
        }
        public void onError(String id, TTSInterface.TtsError error) { events.add("error " + id + " " + error); }
    }

    @Before
    public void setUp() throws Exception {
        // Every path gets status 0, so the statistics posts always succeed and never change the
        // callback sequence.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before initSDK and cleared in tearDown, so a test's server port never reaches the
        // next test.
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        sdk.initSDK(app, "app-id", "app-key");
        tts = sdk.getSpeech();
    }

    @After
    public void tearDown() throws Exception {
        sdk.destory();
        System.clearProperty(Volley.BASE_URL_PROPERTY);
        server.shutdown();
        // Removes the model folder that initTTS creates, so the isDirectory check in the init test
        // proves that run made it.
        new File(Environment.getExternalStorageDirectory(), "baiduDuerTTS").delete();
    }

    /**
     * Argument order is volume, speed, pitch, speaker, mix mode and audio rate, matching the rows
     * of bad params in the range test.
     */
    private static TTSInterface.TTSParam param(int volume, int speed, int pitch, int speaker, int mix, int rate) {
        TTSInterface.TTSParam p = new TTSInterface.TTSParam();
        p.setVolume(volume);
        p.setSpeed(speed);
        p.setPitch(pitch);
        p.setSpeeaker(speaker);
        p.setMixmode(mix);
        p.setAudioRate(rate);
        return p;
    }

    /**
     * For TEXT the engine reports data twice, at progress 10 and 15, with isSynthesizing true in
     * each data callback.
     */
    private static List<String> synthesisEvents(String id) {
        return Arrays.asList("synthStart " + id, "data " + id + " 10 synthesizing=true",
                "data " + id + " 15 synthesizing=true", "synthFinish " + id);
    }

    /**
     * Fails if no request arrives within 5 seconds or if it is not a POST to the log path;
     * otherwise parses the body as JSON.
     */
    private JSONObject takeLog() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no statistics post", request);
        assertEquals("POST /saiya/log", request.getMethod() + " " + request.getPath());
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void playSpeaksToEveryListenerAndPostsLog111() throws Exception {
        assertTrue(tts.initTTS(app, new TTSInterface.TTSParam(), initListener));
        Recorder a = new Recorder(), b = new Recorder(), removed = new Recorder();
        tts.addTTSStateListener(a);
        tts.addTTSStateListener(b);
        tts.addTTSStateListener(removed);
        // A listener removed before play must receive nothing, which is checked after the run.
        tts.removeTTSStateListener(removed);

        // 0 only means play accepted the request; every callback follows asynchronously.
        assertEquals(0, tts.play(TEXT, "u1"));
        assertTrue(b.spoken.tryAcquire(5, TimeUnit.SECONDS));
        assertTrue(a.spoken.tryAcquire(5, TimeUnit.SECONDS));

        // Speech progress repeats the data progress (10, then 15) after all synthesis events, so
        // play fully synthesizes before speaking starts.
        List<String> expected = new ArrayList<>(synthesisEvents("u1"));
        expected.addAll(Arrays.asList("speechStart u1", "progress u1 10 speaking=true",
                "progress u1 15 speaking=true", "speechFinish u1 speaking=false"));
        assertEquals(expected, a.events);
        assertEquals(expected, b.events);
        assertTrue(removed.events.isEmpty());
        assertFalse(tts.isSpeaking());
        assertFalse(tts.isSynthesizing());
        assertTrue(inits.isEmpty());

        // One play posts one log of type 111; its tts_synthesize_time is a duration bounded by the
        // test's own 5-second wait.
        JSONObject log = takeLog();
        assertEquals(111, log.getInt("type"));
        assertEquals("tts_synthesize", log.getJSONObject("content").getString("behavior"));
        long time = log.getJSONObject("content").getLong("tts_synthesize_time");
        assertTrue("tts_synthesize_time " + time, time >= 0 && time < 5000);
    }

    @Test
    public void initTTSChecksRangesAndSetsUpTheEngine() {
        // Each value sits at a range edge the bad rows below prove: volume 9 and speed 0 are the
        // ends of 0..9, and speaker 4 is the top of 0..4; mix 2 maps to HIGH_SPEED_SYNTHESIZE.
        assertTrue(tts.initTTS(app, param(9, 0, 7, 4, 2, 16), initListener));
        tts.stop(); // waits for the engine setup (it holds the same lock)
        SpeechSynthesizer engine = SpeechSynthesizer.getInstance();
        // The engine holds every parameter as a string; product_id is 132 whatever the param says.
        String[][] set = {{"volume", "9"}, {"speed", "0"}, {"pitch", "7"}, {"speaker", "4"},
                {"mix_mode", "HIGH_SPEED_SYNTHESIZE"}, {"audio_rate", "16"}, {"product_id", "132"}};
        for (String[] kv : set) {
            assertEquals(kv[0], kv[1], engine.getParam(kv[0]));
        }
        // Offline synthesis is on: the model folder is made (absent assets are skipped) and used.
        File models = new File(Environment.getExternalStorageDirectory(), "baiduDuerTTS");
        assertTrue(models.isDirectory());
        assertEquals(new File(models, "bd_etts_text.dat").getPath(), engine.getParam("tts_text_model_file"));

        // Each row breaks one rule by one step: volume -1 and 10, speed 10, pitch -1, speaker 5,
        // mix mode 4 and audio rate 17.
        TTSInterface.TTSParam[] bad = {param(-1, 5, 5, 0, 0, 5), param(10, 5, 5, 0, 0, 5),
                param(0, 10, 5, 0, 0, 5), param(0, 5, -1, 0, 0, 5), param(0, 5, 5, 5, 0, 5),
                param(0, 5, 5, 0, 4, 5), param(0, 5, 5, 0, 0, 17)};
        for (TTSInterface.TTSParam p : bad) {
            assertFalse(tts.initTTS(app, p, initListener));
        }
        // A null param is rejected without a report: inits ends with seven entries, one per bad
        // row.
        assertFalse(tts.initTTS(app, null, initListener));
        // The numeric code names the field at fault (1 volume through 6 audioRate), and the field
        // name is followed by the shared range-message text.
        String[] prefixes = {"1 volume", "1 volume", "2 speed", "3 pitch", "4 speeaker", "5 mixmode", "6 audioRate"};
        assertEquals(prefixes.length, inits.size());
        for (int i = 0; i < prefixes.length; i++) {
            assertTrue(inits.get(i), inits.get(i).startsWith(prefixes[i] + " 取值范围"));
        }
        // stop waits for any setup still in progress, so the volume check below sees the engine as
        // the last valid init left it.
        tts.stop();
        assertEquals("engine kept the earlier param", "9", SpeechSynthesizer.getInstance().getParam("volume"));

        // A new valid param sets up a fresh engine; audio rate 10 has no case and keeps the default 5.
        assertTrue(tts.initTTS(app, param(3, 5, 5, 1, 3, 10), initListener));
        tts.stop();
        engine = SpeechSynthesizer.getInstance();
        assertEquals("3", engine.getParam("volume"));
        // Mix mode 3 maps to HIGH_SPEED_SYNTHESIZE_WIFI.
        assertEquals("HIGH_SPEED_SYNTHESIZE_WIFI", engine.getParam("mix_mode"));
        assertEquals("5", engine.getParam("audio_rate"));
    }

    @Test
    public void synthesizeEmptyTextAndCloseOpenRules() throws Exception {
        // Before initTTS there is no engine: calls answer -1.
        assertEquals(-1, tts.play(TEXT, "n1"));
        assertEquals(-1, tts.pause());
        assertTrue(tts.initTTS(app, new TTSInterface.TTSParam(), initListener));
        Recorder a = new Recorder();
        tts.addTTSStateListener(a);

        // synthesize runs only the synthesis half; the 300 ms wait below shows that speech never
        // starts.
        assertEquals(0, tts.synthesize(TEXT, "s1"));
        assertTrue(a.synthesized.tryAcquire(5, TimeUnit.SECONDS));
        assertFalse(a.spoken.tryAcquire(300, TimeUnit.MILLISECONDS));
        assertEquals(synthesisEvents("s1"), a.events);
        assertEquals(111, takeLog().getInt("type")); // each request posts again
        a.events.clear();

        // Empty text goes to speak(text) without the id, so the engine's error carries none.
        assertEquals(-1, tts.play("", "e1"));
        // The error's text form is "(code)message", and the id is null because the engine was
        // never given one.
        assertEquals(Arrays.asList("error null (-1)text is empty"), a.events);
        a.events.clear();

        // While closed, play and synthesize return -1 and emit nothing: the later event list holds
        // only p1's events.
        assertEquals(0, tts.closeTTS());
        assertEquals(-1, tts.play(TEXT, "c1"));
        assertEquals(-1, tts.synthesize(TEXT, "c2"));
        // openTTS re-enables the engine without another initTTS.
        assertEquals(0, tts.openTTS());

        // pause holds speaking after synthesis until resume.
        tts.pause();
        // "hi" has two characters, so there is one data step and one progress step, both at 2.
        assertEquals(0, tts.play("hi", "p1"));
        assertTrue(a.synthesized.tryAcquire(5, TimeUnit.SECONDS));
        // Synthesis has finished, yet the earlier pause keeps speech from starting until resume.
        assertFalse(a.spoken.tryAcquire(300, TimeUnit.MILLISECONDS));
        tts.resume();
        assertTrue(a.spoken.tryAcquire(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("synthStart p1", "data p1 2 synthesizing=true", "synthFinish p1",
                "speechStart p1", "progress p1 2 speaking=true", "speechFinish p1 speaking=false"), a.events);
        assertEquals(111, takeLog().getInt("type"));
        assertNull("only the first data of a request posts", server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
