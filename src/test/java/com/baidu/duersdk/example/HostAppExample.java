/*
 * Plays a host app end to end under Robolectric. A MockWebServer plays the cloud: chat posts get
 * an echoing answer, and the device token route points back at the same server. Any WebSocket
 * upgrade is answered in the Pomelo replacement's JSON frames. The test binds WebSocketService for
 * the SDK, inits it, and then runs three jobs in order, each waiting on its latch while pumping
 * the main looper: send a message, play text to speech, open the long connection. The finally
 * block stops the connection and waits for its disconnect event before destroying the SDK and the
 * server.
 */
package com.baidu.duersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.login.NullLoginImpl;
import com.baidu.duersdk.longconnect.LongConConstant;
import com.baidu.duersdk.longconnect.LongConnectInterface;
import com.baidu.duersdk.longconnect.aidl.WebSocketService;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * An example host app: Robolectric's Application starts the SDK, a local server stands in for the
 * cloud (chat, device bind and token, and a WebSocket speaking the Pomelo replacement's frames), and
 * a few jobs are called the way a host calls them, printing what comes back. Run it with the
 * README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    /**
     * The single local server that every request goes to, because Volley's base URL is pointed at
     * it.
     */
    private final MockWebServer cloud = new MockWebServer();

    @Test
    public void run() throws Exception {
        // The dispatcher chooses a reply by path: chat, token, WebSocket upgrade, and otherwise a
        // plain status-0 body (which also serves the bind).
        cloud.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/saiya/ws2")) {
                    // A body that is not JSON parses to an empty object, so the query echoes as an
                    // empty string.
                    String query = json(request.getBody().readUtf8()).optString("request_query");
                    // The answer text echoes the query, so "what time is it" comes back as "You
                    // said: what time is it".
                    return new MockResponse().setBody("{\"status\":0,\"id\":\"1700000000_123456\",\"ctime\":1700000000,"
                            + "\"result_list\":[{\"result_type\":\"txt\",\"result_content\":{\"answer\":\"You said: "
                            + query + "\"}}]}");
                } else if (path.startsWith("/saiya/device/token")) {
                    // The route names this server's own host and port, so the SDK's WebSocket
                    // connection lands back on this dispatcher.
                    return new MockResponse().setBody("{\"status\":0,\"msg\":\"ok\",\"data\":{\"server\":[{\"host\":\"127.0.0.1\","
                            + "\"port\":" + cloud.getPort() + ",\"token\":\"example-token\"}]}}");
                } else if ("websocket".equals(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket socket, String text) {
                            JSONObject frame = json(text);
                            // Only frame types are checked: a handshake gets a handshake reply,
                            // and any request frame (such as the login) is answered with one push
                            // on route "msg".
                            if ("handshake".equals(frame.optString("type"))) {
                                socket.send("{\"type\":\"handshake\",\"body\":{}}");
                            } else if ("request".equals(frame.optString("type"))) {
                                socket.send("{\"type\":\"push\",\"route\":\"msg\",\"body\":{\"text\":\"hello from the cloud\"}}");
                            }
                        }

                        @Override
                        public void onClosing(WebSocket socket, int code, String reason) {
                            // Answering the client's close completes the close handshake, so the
                            // SDK sees the socket closed.
                            socket.close(code, reason);
                        }
                    });
                }
                // Reached by every plain request that no branch above returns for.
                return new MockResponse().setBody("{\"status\":0,\"msg\":\"ok\",\"data\":{}}");
            }
        });
        // Port 0 lets the system pick a free port; cloud.getPort() then reports it.
        cloud.start(InetAddress.getByName("127.0.0.1"), 0);
        // Volley reads its base URL from this system property, so all SDK HTTP calls go to the
        // local server; it is cleared in finally.
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + cloud.getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The platform's part: bind WebSocketService for the SDK.
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        // Robolectric does not start bound services itself, so the service's binder is registered
        // for binds to WebSocketService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                service.onBind(new Intent()));
        DuerSDKImpl sdk = DuerSDKImpl.getInstance();
        // Counted down by the long connection's disconnect event, which the finally block waits
        // for before destroying the SDK.
        CountDownLatch closed = new CountDownLatch(1);
        try {
            sdk.initSDK(app, "example-app-id", "example-app-key");
            sendMessage(sdk);
            playText(sdk, app);
            longConnection(sdk, app, closed);
        } finally {
            // The order matters: stop the connection, wait for its disconnect, and only then
            // destroy the SDK and shut the server down.
            sdk.getLongConnectService().stopConnect();
            await(closed);
            sdk.destory();
            System.clearProperty(Volley.BASE_URL_PROPERTY);
            cloud.shutdown();
        }
    }

    private void sendMessage(DuerSDKImpl sdk) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        SendMessageData data = new SendMessageData();
        data.setQuery("what time is it");
        // The receive listener is set before sending, so a reply that arrives during the send is
        // not missed.
        sdk.getMessageEngine().setReceiveMessageListener(message -> System.out.println("reply: " + message));
        // The latch is released by the send callback, whatever the status, so a failed send also
        // ends the wait.
        sdk.getMessageEngine().sendMessage(data, (status, message, error) -> {
            System.out.println("send status: " + status + (error == null ? "" : " " + error));
            done.countDown();
        });
        await(done);
    }

    private void playText(DuerSDKImpl sdk, Application app) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        TTSInterface tts = sdk.getSpeech();
        // TTS is initialised with default parameters before the listener is added and text is
        // played.
        tts.initTTS(app, new TTSInterface.TTSParam(), (code, msg) -> System.out.println("tts init: " + code + " " + msg));
        tts.addTTSStateListener(new TTSInterface.ITTSListener() {
            public void onSynthesizeStart(String id) { System.out.println("tts synthesize start " + id); }
            public void onSynthesizeDataArrived(String id, byte[] audio, int progress) {
                System.out.println("tts data " + id + " " + audio.length + " bytes, progress " + progress);
            }
            public void onSynthesizeFinish(String id) { System.out.println("tts synthesize finish " + id); }
            public void onSpeechStart(String id) { System.out.println("tts speech start " + id); }
            public void onSpeechProgressChanged(String id, int progress) { System.out.println("tts speech progress " + progress); }
            // Only the speech finish event releases the latch; an error is printed but leaves the
            // wait to time out.
            public void onSpeechFinish(String id) { System.out.println("tts speech finish " + id); done.countDown(); }
            public void onError(String id, TTSInterface.TtsError error) { System.out.println("tts error " + error); }
        });
        System.out.println("tts play: " + tts.play("Good morning", "greeting"));
        await(done);
    }

    private void longConnection(DuerSDKImpl sdk, Application app, CountDownLatch closed) throws Exception {
        CountDownLatch pushed = new CountDownLatch(1);
        // A saved BDUSS is needed before startConnect; without it, LongConnectTest shows that the
        // connection reports "not login" and sends no request.
        NullLoginImpl.saveBduss(app, "example-bduss");
        sdk.getLongConnectService().setReceiveLisener(new LongConnectInterface.LonconnectLisener() {
            public void onReceiveMessage(String msg) { System.out.println("pushed: " + msg); pushed.countDown(); }
            public void onEvent(int eventCode, String eventMsg) {
                System.out.println("long connection event " + eventCode + " " + eventMsg);
                // The disconnect event, which comes after stopConnect in run's finally block,
                // releases the latch that run waits on.
                if (eventCode == LongConConstant.EVENT_SOCKET_DISCONNECT) {
                    closed.countDown();
                }
            }
        });
        // Connecting does bind, then route, then WebSocket; the server's push answer to the login
        // frame releases the pushed latch.
        sdk.getLongConnectService().startConnect();
        await(pushed);
    }

    /**
     * Any unparsable text becomes an empty JSONObject, so optString returns "" and no dispatcher
     * branch fires.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Waits up to 10 seconds, in 10 ms slices, idling the main looper between slices so that
     * posted callbacks run. It returns silently on timeout instead of failing.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!latch.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
