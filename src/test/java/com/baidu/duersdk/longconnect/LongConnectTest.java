/*
 * Drives the long connection against a MockWebServer. Bind and token POSTs get queued replies, or
 * defaults when the queues are empty. Every other request is upgraded to a WebSocket whose
 * listener answers handshakes and records client frames. The SDK listener turns events into
 * "code:message" strings and tracks a connected flag that the await helper polls while idling the
 * main looper. setUp starts the server and registers the WebSocketService binder before any test
 * runs init. tearDown stops a live connection first and waits for its disconnect, then tears down
 * the service, SDK and server.
 */
package com.baidu.duersdk.longconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.login.NullLoginImpl;
import com.baidu.duersdk.longconnect.aidl.WebSocketCallback;
import com.baidu.duersdk.longconnect.aidl.WebSocketHandler;
import com.baidu.duersdk.longconnect.aidl.WebSocketService;
import com.baidu.duersdk.longconnect.aidl.WsMessage;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The long connection against a MockWebServer that answers the bind and route POSTs and then
 * upgrades to a WebSocket speaking the Pomelo replacement's JSON frames.
 */
@RunWith(RobolectricTestRunner.class)
public class LongConnectTest {
    /**
     * Default bind reply, used when bindReplies is empty.
     */
    private static final String OK = "{\"status\":0,\"msg\":\"ok\",\"data\":{}}";

    private final DuerSDKImpl sdk = DuerSDKImpl.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * One queued reply is consumed per request; once a queue is empty, the dispatcher's default
     * success reply is used.
     */
    private final Queue<String> bindReplies = new ConcurrentLinkedQueue<>();
    private final Queue<String> routeReplies = new ConcurrentLinkedQueue<>();
    private final List<JSONObject> bindBodies = new CopyOnWriteArrayList<>();
    private final List<JSONObject> routeBodies = new CopyOnWriteArrayList<>();
    /**
     * Every frame the client sends except the handshake, so the first entry is the login frame.
     */
    private final BlockingQueue<JSONObject> clientFrames = new LinkedBlockingQueue<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Set when the server side of the socket opens; tests use it to push frames and to close from
     * the server.
     */
    private volatile WebSocket serverSocket;
    private volatile boolean connected;
    private ServiceController<WebSocketService> serviceController;
    private LongConnectInterface longConnect;

    private final LongConnectInterface.LonconnectLisener listener = new LongConnectInterface.LonconnectLisener() {
        @Override
        public void onReceiveMessage(String msg) {
            received.add(msg);
        }

        @Override
        public void onEvent(int eventCode, String eventMsg) {
            events.add(eventCode + ":" + eventMsg);
            // Becomes true on EVENT_CONNECT_SUCESS and stays true through other events until
            // EVENT_SOCKET_DISCONNECT. For example, events 0, 6, 5, 4 give true, true, true,
            // false; an event such as 1 that comes while disconnected leaves it false.
            connected = eventCode == LongConConstant.EVENT_CONNECT_SUCESS || (connected && eventCode != LongConConstant.EVENT_SOCKET_DISCONNECT);
        }
    };

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            serverSocket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject frame = json(text);
            if ("handshake".equals(frame.optString("type"))) {
                // The handshake is answered with code 200 and not recorded, so clientFrames holds
                // only later frames.
                webSocket.send("{\"type\":\"handshake\",\"body\":{\"code\":200}}");
            } else {
                clientFrames.add(frame);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Echoing the close completes the close handshake, so the client gets its disconnect.
            webSocket.close(code, reason);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests are matched by exact path; anything that is neither bind nor token,
                // including the client's socket URL, is upgraded.
                if ("/saiya/device/bind".equals(request.getPath())) {
                    bindBodies.add(json(request.getBody().readUtf8()));
                    String reply = bindReplies.poll();
                    return new MockResponse().setBody(reply == null ? OK : reply);
                } else if ("/saiya/device/token".equals(request.getPath())) {
                    routeBodies.add(json(request.getBody().readUtf8()));
                    String reply = routeReplies.poll();
                    // The default route points at this same server with token "tok", which the
                    // login frame must then carry.
                    return new MockResponse().setBody(reply != null ? reply : "{\"status\":0,\"msg\":\"ok\",\"data\":"
                            + "{\"server\":[{\"host\":\"127.0.0.1\",\"port\":" + server.getPort() + ",\"token\":\"tok\"}]}}");
                }
                return new MockResponse().withWebSocketUpgrade(socketListener);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // The platform's part: Robolectric does not start bound services by itself.
        serviceController = Robolectric.buildService(WebSocketService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                serviceController.get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        try {
            // A connection is stopped only if one is live, and the disconnect event is awaited;
            // finally still tears everything down if that fails.
            if (connected) {
                longConnect.stopConnect();
                await("disconnect", () -> !connected);
            }
        } finally {
            serviceController.destroy();
            sdk.destory();
            System.clearProperty(Volley.BASE_URL_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void startConnectBindsRoutesLogsInAndReceivesPushedMessage() throws Exception {
        NullLoginImpl.saveBduss(app, "bduss");
        start();
        await("connect", () -> connected);

        String cuid = DuerSDKImpl.getSdkConfig().getCUID();
        // The expected device id is the MD5 of "app-id|" plus the CUID as 32 hex digits; %032x
        // keeps the leading zeros that BigInteger drops, so a digest starting 0x0a gives "0a…"
        // rather than "a…".
        String id = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(("app-id|" + cuid).getBytes("UTF-8"))));
        // The bind body carries its device in the first entry of a "data" array.
        JSONObject bind = bindBodies.get(0).getJSONArray("data").getJSONObject(0);
        assertEquals(Arrays.asList(id, "app-id", "owner"),
                Arrays.asList(bind.get("device_id"), bind.get("appid"), bind.get("relationship")));
        JSONObject route = routeBodies.get(0);
        assertEquals(Arrays.asList(id, "cuid", "app-id", "app"),
                Arrays.asList(route.get("id"), route.get("id_type"), route.get("appid"), route.get("client_type")));

        // Waits up to 10 seconds for the first non-handshake frame, which must be the login on the
        // connector route.
        JSONObject login = clientFrames.poll(10, TimeUnit.SECONDS);
        assertEquals("connector.connector_handler.login", login.getString("route"));
        assertEquals("tok", login.getJSONObject("body").getString("token"));
        assertEquals(cuid, login.getJSONObject("body").getString("cuid"));

        serverSocket.send("{\"type\":\"push\",\"route\":\"msg\",\"body\":{\"text\":\"hello\"}}");
        await("pushed message", () -> !received.isEmpty());
        // Only the push body reaches the listener, not the whole frame.
        assertEquals(Arrays.asList("{\"text\":\"hello\"}"), received);
        assertEquals(Arrays.asList("0:connect sucess"), events);
    }

    @Test
    public void loggedOutGivesNotLoginToBothListeners() throws Exception {
        // No BDUSS is saved here, so the connection must refuse before any request.
        start();
        List<Integer> engineEvents = new ArrayList<>();
        sdk.getMessageEngine().setEventListener(engineEvents::add);
        sdk.getMessageEngine().startSocketConnect();
        // Idling the main looper delivers the engine's posted event.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("1:not login"), events);
        assertEquals(Arrays.asList(1), engineEvents);
        // Not logged in means no bind, route or socket request reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void socketErrorKickCloseReconnectAndStop() throws Exception {
        NullLoginImpl.saveBduss(app, "bduss");
        start();
        await("connect", () -> connected);
        // A route registered on the service while connected is still bound after the reconnect.
        service().register("news");

        // A frame that is not JSON gives event 6; the kick frame then gives event 5, and the
        // server's close gives event 4.
        serverSocket.send("not a frame");
        await("error", () -> events.size() == 2);
        serverSocket.send("{\"type\":\"kick\",\"reason\":\"elsewhere\"}");
        await("kick", () -> events.size() == 3);
        serverSocket.close(1000, "bye");
        await("server close", () -> !connected);
        // Only one route request so far: the reconnect waits for its retry delay.
        assertEquals(1, routeBodies.size());
        // The reconnect asks for the route again after the retry delay, without a new bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LongConnectConfig.RETRY_DELAY_TIME));
        await("reconnect", () -> connected);
        // The reconnect repeats the route request but not the bind: one bind and two routes.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(bindBodies.size(), routeBodies.size()));
        // Pushing on "news" checks that the route registered before the drop still reaches the
        // listener.
        serverSocket.send("{\"type\":\"push\",\"route\":\"news\",\"body\":{\"text\":\"again\"}}");
        await("pushed message after reconnect", () -> !received.isEmpty());

        longConnect.stopConnect();
        await("stop", () -> !connected);
        // After stopConnect, five simulated minutes plus a real wait bring no further route
        // request, so stopping also cancels any retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, routeBodies.size());
        assertEquals(Arrays.asList("0:connect sucess", "6:socket error", "5:socket kick", "4:socket disconnect",
                "0:connect sucess", "4:socket disconnect"), events);
    }

    @Test
    public void bindAndRouteFailuresReportAndRouteRetries() throws Exception {
        NullLoginImpl.saveBduss(app, "bduss");
        // A bind reply with status 1 gives event 3 "not bind" and never asks for a route.
        bindReplies.add("{\"status\":1,\"msg\":\"denied\",\"data\":{}}");
        start();
        await("bind failure", () -> !events.isEmpty());
        assertEquals(0, routeBodies.size());

        // A host that stopped the connection earlier starts it again.
        longConnect.stopConnect();
        // The first failing route reply's msg "busy" is reported as is; the second has an empty
        // msg and is reported as "get route failure".
        routeReplies.add("{\"status\":1,\"msg\":\"busy\",\"data\":{}}");
        routeReplies.add("{\"status\":1,\"msg\":\"\",\"data\":{}}");
        longConnect.startConnect();
        // Each route retry runs only after the looper is advanced by the retry delay; the third
        // request gets the default reply and connects.
        await("route failure", () -> events.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LongConnectConfig.RETRY_DELAY_TIME));
        await("second route failure", () -> events.size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LongConnectConfig.RETRY_DELAY_TIME));
        await("connect", () -> connected);

        assertEquals(3, routeBodies.size());
        // The bind after the restart succeeds with the default reply and adds no event of its own.
        assertEquals(Arrays.asList("3:not bind", "2:busy", "2:get route failure", "0:connect sucess"), events);
    }

    @Test
    public void callbackErrorWithNoCauseKeepsTheConnection() throws Exception {
        // The service is driven directly through its AIDL interface, without LongConnectImpl.
        WebSocketHandler service = service();
        service.setCallback(new WebSocketCallback.Stub() {
            public void onMessage(String route, WsMessage message) { received.add(message.getMessage()); }
            // onError throws a DeadObjectException; the test then checks that the connection stays
            // open and delivers the next push.
            public void onError(String msg) throws RemoteException { events.add("error"); throw new DeadObjectException(); }
            public void onKick(String msg) { }
            public void onConnected(String msg) { events.add("connected"); }
            public void onDisConnect(int code, String reason, boolean remote) { events.add("closed"); }
        });
        service.register("msg");
        // The service connects straight to the server's socket URL; the dispatcher upgrades it,
        // since it is neither bind nor token.
        service.connect("ws://127.0.0.1:" + server.getPort());
        await("connect", () -> !events.isEmpty());

        serverSocket.send("not a frame");
        serverSocket.send("{\"type\":\"push\",\"route\":\"msg\",\"body\":{\"text\":\"hello\"}}");
        await("pushed message", () -> !received.isEmpty());
        // No "closed" event: the callback's exception did not end the connection.
        assertEquals(Arrays.asList("connected", "error"), events);
    }

    private WebSocketHandler service() {
        // Each call wraps a fresh binder from the same created service, so state registered
        // through one wrapper is seen by later ones.
        return WebSocketHandler.Stub.asInterface(serviceController.get().onBind(new Intent()));
    }

    /**
     * The listener is set before startConnect, so no event of the connection is missed.
     */
    private void start() {
        sdk.initSDK(app, "app-id", "app-key");
        longConnect = sdk.getLongConnectService();
        longConnect.setReceiveLisener(listener);
        longConnect.startConnect();
    }

    /**
     * Polls every 5 ms and idles the main looper so posted callbacks run; after 10 seconds it
     * fails, naming what it waited for.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // A frame that is not JSON fails the test and shows the text; the socket listener is
            // the only caller.
            throw new AssertionError(text, e);
        }
    }
}
