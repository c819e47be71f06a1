/*
 * Robolectric tests drive the SDK's voice recognition interface against the "asr" EventManager
 * from EventManagerFactory. The test reads that manager's sent commands as [command, params] pairs
 * and injects engine events with dispatch. Results reach a LinkedBlockingQueue through the
 * listener, and await skips ahead to the status wanted. A local MockWebServer answers status 0 to
 * every request and counts confirmation posts to /saiya/ws2, while statistics logs go to
 * /saiya/log. setUp fakes an active WIFI network before starting the SDK, and tearDown cancels
 * recognition and drains pending requests before destroying it.
 */
package com.baidu.duersdk.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.voice.VoiceInterface.AUDIOINPUTMODE;
import com.baidu.duersdk.voice.VoiceInterface.NETWORKMODE;
import com.baidu.duersdk.voice.VoiceInterface.VOICEMODE;
import com.baidu.duersdk.voice.VoiceInterface.VOICERESULTMODE;
import com.baidu.duersdk.voice.VoiceInterface.VoiceParam;
import com.baidu.duersdk.voice.VoiceInterface.VoiceResult;
import com.baidu.duersdk.voice.VoiceInterface.VoiceState;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionTest {
    /**
     * The infile value the engine gets when audio comes from the SDK's own stream rather than the
     * microphone.
     */
    private static final String STREAM = "#com.baidu.duersdk.voice.VoiceAudioManager.createAudioInputStream()";
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The listener may run on another thread; tests take from the queue with a timeout.
     */
    private final LinkedBlockingQueue<VoiceResult> results = new LinkedBlockingQueue<>();
    private VoiceInterface voice;
    /**
     * Incremented on the server's dispatch thread and read by the test thread.
     */
    private volatile int confirms;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Counts only confirmation posts; every request, of any path, is answered with
                // status 0.
                confirms += "/saiya/ws2".equals(request.getPath()) ? 1 : 0;
                return new MockResponse().setBody("{\"status\":0}");
            }
        });
        server.start();
        // Robolectric's default network has no type name; a device's has one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Without a type name the statistics log's network_type would not read "wifi", which the
        // streamed test expects.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        DuerSDKImpl.getInstance().initSDK(app, "app-id", "app-key");
        voice = DuerSDKImpl.getInstance().getVoiceRecognize();
    }

    @After
    public void tearDown() throws Exception {
        // Cancelling first ends any session left open; drain then collects the requests that
        // cancel or earlier steps still send before the SDK is destroyed.
        voice.cancelRecognition(app);
        drain();
        DuerSDKImpl.getInstance().destory();
        System.clearProperty(Volley.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /** Lets every request still on its way (statistics, confirm) arrive. */
    private void drain() throws InterruptedException {
        // Stops once 300 ms pass with no request, idling the main looper between requests since
        // tasks posted there can send more.
        while (server.takeRequest(300, TimeUnit.MILLISECONDS) != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VoiceParam param(VOICERESULTMODE mode, AUDIOINPUTMODE input) {
        VoiceParam param = new VoiceParam();
        param.setVoiceResultMode(mode);
        param.setAudioInputMode(input);
        return param;
    }

    private EventManager asr() {
        // The latest "asr" engine created, whose sent list and dispatch the tests use.
        return EventManagerFactory.getLastCreated("asr");
    }

    /** Starts recognition and waits until the engine has begun (its stream, if any, is open). */
    private JSONObject start(VoiceParam param) throws Exception {
        voice.startRecognition(app, param, results::add);
        // Awaiting BEGIN discards READY and any results left over from an earlier session.
        await(VoiceState.BEGIN);
        return new JSONObject(last("asr.start"));
    }

    /**
     * The params of the last time this command was sent, or null if it never was.
     */
    private String last(String command) {
        String params = null;
        for (String[] sent : asr().sent) {
            if (command.equals(sent[0])) {
                params = sent[1];
            }
        }
        return params;
    }

    /** Skips results until one with this status arrives. */
    private VoiceResult await(VoiceState state) throws Exception {
        // Each poll waits up to 5 seconds; a missing result fails the test, and results with other
        // statuses are dropped.
        while (true) {
            VoiceResult result = results.poll(5, TimeUnit.SECONDS);
            assertNotNull("no " + state, result);
            if (result.getStatus() == state) {
                return result;
            }
        }
    }

    /** The next statistics log of this type, or the next request to this path. */
    private JSONObject request(String path, int logType) throws Exception {
        // Requests are read in arrival order, skipping other paths and other log types; logType 0
        // returns the whole body, any other value the log's content object.
        while (true) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no request to " + path, request);
            JSONObject body = path.equals(request.getPath()) ? new JSONObject(request.getBody().readUtf8()) : null;
            if (body != null && (logType == 0 || body.optInt("type") == logType)) {
                return logType == 0 ? body : body.getJSONObject("content");
            }
        }
    }

    private void partial(String params) {
        asr().dispatch("asr.partial", params, null, 0, 0);
    }

    /** Hands the engine's "dumi" chunks of one message, then the bare header that ends it. */
    private void dumi(String... parts) {
        for (String part : parts) {
            byte[] payload = part.getBytes();
            // Each chunk is the 12-byte header followed by the payload; the test payloads stay
            // under 128 bytes, so the single length byte holds them.
            byte[] data = Arrays.copyOf(header(payload.length), 12 + payload.length);
            System.arraycopy(payload, 0, data, 12, payload.length);
            asr().dispatch("asr.partial", "{\"result_type\":\"third_result\"}", data, 0, data.length);
        }
        // A bare header of length 0 ends the message; the chunks before it are joined, as the
        // FINISH result's full answer shows.
        asr().dispatch("asr.partial", "{\"result_type\":\"third_result\"}", header(0), 0, 12);
    }

    /**
     * Byte 0 holds the length, bytes 1 to 3 stay zero and bytes 4 to 11 hold "dumi" followed by
     * four spaces.
     */
    private static byte[] header(int length) {
        byte[] header = new byte[12];
        header[0] = (byte) length;
        System.arraycopy("dumi    ".getBytes(), 0, header, 4, 8);
        return header;
    }

    /** 16-bit PCM whose every sample is 16384: half of full scale. */
    private static byte[] loud(int length) {
        byte[] pcm = new byte[length];
        // Little-endian samples: each odd byte is the high byte, 0x40, giving 0x4000 = 16384.
        for (int i = 1; i < length; i += 2) {
            pcm[i] = 0x40;
        }
        return pcm;
    }

    @Test
    public void streamedSpeechEndsInFinishWithTextAndDuerResult() throws Exception {
        VoiceParam param = param(VOICERESULTMODE.VOICE_DUER, AUDIOINPUTMODE.INPUTBYTESTREAM);
        param.setVoiceMode(VOICEMODE.TOUCH);
        voice.startRecognition(app, param, results::add);
        // Unlike await, these two polls fix the order: READY must come first, then BEGIN.
        assertEquals(VoiceState.READY, results.poll(5, TimeUnit.SECONDS).getStatus());
        assertEquals(VoiceState.BEGIN, results.poll(5, TimeUnit.SECONDS).getStatus());
        assertEquals(STREAM, new JSONObject(last("asr.start")).getString("infile"));

        // 640 bytes at 16000 Hz is 320 samples, or 20 ms; half of full scale reports as volume 50.
        assertTrue(voice.writeAudioByte(loud(640), 640, 16000));
        assertEquals(50, await(VoiceState.VOLUME).getVolume());

        // In VOICE_DUER mode a final result takes its text from best_result and its sn from
        // original_result.
        partial("{\"result_type\":\"final_result\",\"best_result\":\"ab\",\"original_result\":{\"sn\":\"sn-1\"}}");
        VoiceResult partial = await(VoiceState.PARTIAL);
        assertEquals("ab", partial.getSpeakText());
        assertEquals("sn-1", partial.getSpeechId());
        // A second final result in the same utterance is appended, so the finish text becomes "ab"
        // + "cd".
        partial("{\"result_type\":\"final_result\",\"best_result\":\"cd\",\"original_result\":{\"sn\":\"sn-1\"}}");
        await(VoiceState.PARTIAL);
        String answer = "{\"idx\":1,\"confirm_idx\":1,\"logid\":\"L1\",\"result\":\"ok\"}";
        // The answer is split after its tenth character to show that chunks are joined.
        dumi(answer.substring(0, 10), answer.substring(10));

        voice.recognitionFinish(app);
        // recognitionFinish sends asr.stop with empty params.
        assertEquals("{}", last("asr.stop"));
        await(VoiceState.REC_END);
        VoiceResult finish = await(VoiceState.FINISH);
        assertEquals("abcd", finish.getSpeakText());
        assertEquals(answer, finish.getDuerResult());
        await(VoiceState.EXIT);
        // The type-112 log carries the answer's logid as mesglogid, recog_type "2" for VOICE_DUER
        // ("1" for VOICE_ONLY in another test) and the faked network type.
        JSONObject log = request("/saiya/log", 112);
        assertEquals("L1", log.getString("mesglogid"));
        assertEquals("2", log.getString("recog_type"));
        assertEquals("wifi", log.getString("network_type"));
        // Once the session has exited, the stream refuses further bytes.
        assertFalse(voice.writeAudioByte(loud(640), 640, 16000));
    }

    @Test
    public void startParametersFollowTheParam() throws Exception {
        // Defaults: VOICE_DUER, AUTO_REC, microphone, placeholders; the message JSON in decoder-server.pam.
        VoiceParam duer = new VoiceParam();
        duer.getExtraDuerParamMap().put("hint", "h1");
        // These keys are copied into the pam JSON with their number types kept (double 1.5, long
        // 12345678901, int 3), and the location keys also set the SDK's location info.
        duer.setExtraParam("{\"city\":\"bj\",\"ratio\":1.5,\"big\":12345678901,\"small\":3,"
                + "\"location_system\":\"bd09ll\",\"longitude\":116.5,\"latitude\":39.5}");
        JSONObject start = start(duer);
        assertEquals("YOUR_ASR_APP_ID", start.getString("appid"));
        assertEquals("YOUR_ASR_APP_KEY", start.getString("apikey"));
        assertEquals("YOUR_ASR_SECRET_KEY", start.getString("secret"));
        // pid depends on mode and network: 724 here, 707 for VOICE_ONLY, 711 for VOICE_INPUT and
        // 708 for offline VOICE_DUER.
        assertEquals(724, start.getInt("pid"));
        assertEquals("https://vse.baidu.com/v2", start.getString("url"));
        assertEquals("touch", start.getString("vad"));
        assertTrue(start.getBoolean("decoder-server-fun.early-return"));
        assertTrue(start.getBoolean("enable-early-return"));
        assertEquals(6, start.getInt("log_level"));
        // With microphone input and no sample rate, license or keyword given, none of these keys
        // is sent.
        for (String absent : new String[]{"infile", "sample", "license-file-path", "keyword"}) {
            assertFalse(absent, start.has(absent));
        }
        JSONObject pam = new JSONObject(start.getString("decoder-server.pam"));
        assertEquals("", pam.getString("request_query"));
        assertEquals("0", pam.getString("query_type"));
        assertEquals(1, pam.getInt("ais_switch"));
        assertEquals("h1", pam.getString("hint"));
        assertEquals("bj", pam.getString("city"));
        assertEquals(1.5, pam.getDouble("ratio"), 0);
        assertEquals(12345678901L, pam.getLong("big"));
        assertEquals(3, pam.getInt("small"));
        assertEquals("bd09ll", DuerSDKImpl.getInstance().getBDLocation().getLocationInfo().coorType);
        assertEquals(116.5, DuerSDKImpl.getInstance().getBDLocation().getLocationInfo().longitude, 0);

        // VOICE_ONLY, touch, given credentials, url, sample rate and keyword.
        VoiceParam only = param(VOICERESULTMODE.VOICE_ONLY, AUDIOINPUTMODE.INPUTMIC);
        only.setVoiceMode(VOICEMODE.TOUCH);
        only.setAsrAppid("id");
        only.setAsrAppKey("key");
        only.setAsrSecretKey("secret");
        only.setAsrCertificate("/lic");
        only.setVoiceSdkServerUrl("http://127.0.0.1:1/asr");
        // sample, license-file-path and keyword are sent only because they are set here.
        only.setSampleRate(8000);
        only.setKeyworld("hello");
        start = start(only);
        assertEquals("id", start.getString("appid"));
        assertEquals("key", start.getString("apikey"));
        assertEquals("secret", start.getString("secret"));
        assertEquals("/lic", start.getString("license-file-path"));
        assertEquals(707, start.getInt("pid"));
        assertEquals("http://127.0.0.1:1/asr", start.getString("url"));
        assertEquals(8000, start.getInt("sample"));
        assertEquals("hello", start.getString("keyword"));
        // VOICE_ONLY turns early return off and sends no pam.
        assertFalse(start.getBoolean("decoder-server-fun.early-return"));
        assertFalse(start.has("decoder-server.pam"));

        // VOICE_INPUT; extra voice params override any key.
        VoiceParam input = param(VOICERESULTMODE.VOICE_INPUT, AUDIOINPUTMODE.INPUTMIC);
        start = start(input);
        assertEquals(711, start.getInt("pid"));
        assertEquals("https://vse.baidu.com/v2", start.getString("url"));
        // Extra voice params are applied last: pid and url are overridden, an unrelated key such
        // as ratio is added, and the float 0.5f reads back as 0.5.
        input.getExtraVoiceParamMap().put("pid", 999);
        input.getExtraVoiceParamMap().put("url", "u");
        input.getExtraVoiceParamMap().put("ratio", 0.5f);
        start = start(input);
        assertEquals(999, start.getInt("pid"));
        assertEquals("u", start.getString("url"));
        assertEquals(0.5, start.getDouble("ratio"), 0);

        // Offline: the engine is loaded with the slot data before it starts.
        VoiceParam offline = param(VOICERESULTMODE.VOICE_DUER, AUDIOINPUTMODE.INPUTMIC);
        offline.setNetworkMode(NETWORKMODE.NETWORKMODE_OFFLINE);
        offline.setOfflineIntent(new Intent().putExtra("slot-data", "{\"name\":[\"a\"]}").putExtra("grammar", "/g"));
        // Remembering the list size proves that asr.load comes immediately before asr.start.
        int before = asr().sent.size();
        start = start(offline);
        assertEquals("asr.load", asr().sent.get(before)[0]);
        assertEquals("asr.start", asr().sent.get(before + 1)[0]);
        JSONObject load = new JSONObject(asr().sent.get(before)[1]);
        assertEquals("{\"name\":[\"a\"]}", load.getString("slot-data"));
        assertEquals("/g", load.getString("grammar"));
        // With no license given, the path is built from the app's native library folder.
        assertEquals(app.getApplicationInfo().nativeLibraryDir + "/liblicense_baidu_asr_offline.data.so",
                load.getString("license-file-path"));
        assertEquals(708, start.getInt("pid"));
        // Offline recognition also sends decoder 1.
        assertEquals(1, start.getInt("decoder"));

        // Reloading unloads, then loads with the offline defaults' slots and the caller's.
        HashMap<String, JSONArray> slots = new HashMap<>();
        slots.put("songname", new JSONArray().put("s"));
        slots.put("city", new JSONArray().put("c"));
        before = asr().sent.size();
        voice.reloadOfflineEngine(app, slots);
        assertEquals("asr.unload", asr().sent.get(before)[0]);
        assertEquals("asr.load", asr().sent.get(before + 1)[0]);
        JSONObject slotData = new JSONObject(new JSONObject(asr().sent.get(before + 1)[1]).getString("slot-data"));
        assertEquals("[]", slotData.getJSONArray("contactname").toString());
        assertEquals("[\"s\"]", slotData.getJSONArray("songname").toString());
        assertEquals("[\"c\"]", slotData.getJSONArray("city").toString());
        // Six slots in all: contactname is an empty array from the defaults, and songname and city
        // hold the caller's arrays.
        assertEquals(6, slotData.length());
    }

    @Test
    public void audioSourcesAndByteStreamRules() throws Exception {
        // A microphone session takes no bytes.
        start(param(VOICERESULTMODE.VOICE_ONLY, AUDIOINPUTMODE.INPUTMIC));
        // A microphone session takes no written bytes.
        assertFalse(voice.writeAudioByte(loud(640), 640, 16000));

        // INPUTBYTE: the engine reads the param's array to its end, then finishes.
        VoiceParam bytes = param(VOICERESULTMODE.VOICE_ONLY, AUDIOINPUTMODE.INPUTBYTE);
        // 1280 bytes is 640 samples, or 40 ms at 16000 Hz.
        bytes.setAudioInputByteArray(loud(1280));
        assertEquals(STREAM, start(bytes).getString("infile"));
        assertEquals(50, await(VoiceState.VOLUME).getVolume());
        // Once the array is used up, the engine reaches REC_END and FINISH without any
        // recognitionFinish call.
        await(VoiceState.REC_END);
        await(VoiceState.FINISH);
        assertFalse(voice.writeAudioByte(loud(640), 640, 16000));

        // INPUTBYTESTREAM: a chunk of another length is refused; cancel clears the stream and sends asr.cancel.
        start(param(VOICERESULTMODE.VOICE_ONLY, AUDIOINPUTMODE.INPUTBYTESTREAM));
        // The array holds 640 bytes but the count says 320: refused; the matching count is
        // accepted.
        assertFalse(voice.writeAudioByte(loud(640), 320, 16000));
        assertTrue(voice.writeAudioByte(loud(640), 640, 16000));
        await(VoiceState.VOLUME);
        voice.cancelRecognition(app);
        assertEquals("{}", last("asr.cancel"));
        assertFalse(voice.writeAudioByte(loud(640), 640, 16000));
        await(VoiceState.EXIT);

        // A read takes at most byteCount bytes of a chunk, at byteOffset; the rest comes next.
        DuerInputStream in = new DuerInputStream();
        in.addBytes(new byte[]{1, 2, 3, 4});
        byte[] buffer = new byte[6];
        // The first read copies 1 and 2 into indexes 1 and 2; the second asks for 4 bytes but gets
        // only the 2 left in the chunk, at indexes 3 and 4.
        assertEquals(2, in.read(buffer, 1, 2));
        assertEquals(2, in.read(buffer, 3, 4));
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 0}, buffer);
    }

    @Test
    public void textAndSnPerModeAndResultsFallback() throws Exception {
        start(param(VOICERESULTMODE.VOICE_ONLY, AUDIOINPUTMODE.INPUTMIC));
        // In VOICE_ONLY a partial result takes its text from results_recognition[0] and its sn
        // from origin_result.result.sn.
        partial("{\"result_type\":\"partial_result\",\"results_recognition\":[\"he\"],"
                + "\"origin_result\":{\"result\":{\"sn\":\"sn-p\"}}}");
        VoiceResult partial = await(VoiceState.PARTIAL);
        assertEquals("he", partial.getSpeakText());
        assertEquals("sn-p", partial.getSpeechId());
        // A VOICE_ONLY final result instead takes its sn from origin_result.sn.
        partial("{\"result_type\":\"final_result\",\"best_result\":\"x\",\"origin_result\":{\"sn\":\"sn-f\"}}");
        assertEquals("sn-f", await(VoiceState.PARTIAL).getSpeechId());
        // asr.begin starts a new utterance, so the earlier final "x" does not carry into the
        // finish text.
        asr().dispatch("asr.begin", null, null, 0, 0);
        // No final result in this utterance: the finish's first results_recognition entry is the text.
        asr().dispatch("asr.finish", "{\"error\":0,\"results_recognition\":[\"hello\",\"halo\"],"
                + "\"origin_result\":{\"result\":{\"sn\":\"sn-9\"}}}", null, 0, 0);
        VoiceResult finish = await(VoiceState.FINISH);
        assertEquals("hello", finish.getSpeakText());
        assertEquals("sn-9", finish.getSpeechId());
        // VOICE_ONLY sessions have an empty Duer result.
        assertEquals("", finish.getDuerResult());
        assertEquals("1", request("/saiya/log", 112).getString("recog_type"));

        start(param(VOICERESULTMODE.VOICE_INPUT, AUDIOINPUTMODE.INPUTMIC));
        // VOICE_INPUT reads best_result and original_result.sn, as VOICE_DUER does.
        partial("{\"result_type\":\"partial_result\",\"best_result\":\"in\",\"original_result\":{\"sn\":\"sn-i\"}}");
        partial = await(VoiceState.PARTIAL);
        assertEquals("in", partial.getSpeakText());
        assertEquals("sn-i", partial.getSpeechId());
    }

    @Test
    public void dumiConfirmIsSentAndErrorsAreReported() throws Exception {
        start(param(VOICERESULTMODE.VOICE_DUER, AUDIOINPUTMODE.INPUTMIC));
        // An answer with an idx asks for confirmation; the next message, whose confirm_idx names
        // that idx, is not returned as the result.
        String answer = "{\"idx\":1,\"logid\":\"L1\",\"session_id\":\"S1\"}";
        dumi(answer.substring(0, 7), answer.substring(7));
        dumi("{\"idx\":2,\"confirm_idx\":1}");
        asr().dispatch("asr.finish", "{\"error\":0,\"origin_result\":{\"sn\":\"sn-7\"}}", null, 0, 0);
        VoiceResult finish = await(VoiceState.FINISH);
        assertEquals(answer, finish.getDuerResult());
        assertEquals("sn-7", finish.getSpeechId());
        // The confirmation joins the answer's session_id and logid with the finish's sn, plus mod
        // 2, ais_switch 1 and query_type "0".
        JSONObject confirm = request("/saiya/ws2", 0);
        assertEquals("S1", confirm.getString("session_id"));
        assertEquals("L1", confirm.getString("logid"));
        assertEquals("sn-7", confirm.getString("sn"));
        assertEquals(2, confirm.getInt("mod"));
        assertEquals(1, confirm.getInt("ais_switch"));
        assertEquals("0", confirm.getString("query_type"));

        // The next utterance's answer has no idx: it asks for no confirmation.
        asr().dispatch("asr.begin", null, null, 0, 0);
        dumi("{\"logid\":\"L2\",\"session_id\":\"S2\"}");
        asr().dispatch("asr.finish", "{\"error\":0,\"origin_result\":{\"sn\":\"sn-8\"}}", null, 0, 0);
        await(VoiceState.FINISH);
        drain();
        // Only the first utterance's answer had an idx, so exactly one confirmation was posted.
        assertEquals(1, confirms);

        // A non-zero error turns the finish into ERROR carrying error, sub_error and desc, and
        // posts a type-106 log with errortype "1" and a JSON errordesc.
        asr().dispatch("asr.finish", "{\"error\":2,\"sub_error\":2001,\"desc\":\"network\"}", null, 0, 0);
        VoiceResult error = await(VoiceState.ERROR);
        assertEquals(2, error.getErrorCode());
        assertEquals(2001, error.getSubErrorCode());
        assertEquals("network", error.getErrorDesc());
        JSONObject log = request("/saiya/log", 106);
        assertEquals("2", log.getString("errorcode"));
        assertEquals("1", log.getString("errortype"));
        assertEquals("VOICE_RECOGNIZEING_ERROR", new JSONObject(log.getString("errordesc")).getString("recognizeType"));

        // A session without a listener takes the engine's end of speech quietly.
        voice.startRecognition(app, param(VOICERESULTMODE.VOICE_ONLY, AUDIOINPUTMODE.INPUTMIC), null);
        // With a null listener the end event must pass without an exception; tearDown's cancel
        // then closes the session.
        asr().dispatch("asr.end", null, null, 0, 0);
    }
}
