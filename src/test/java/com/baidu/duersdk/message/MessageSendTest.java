/*
 * Checks the chat send path end to end against a mock server: what sendMessage posts, how each
 * reply or failure reaches the finish listener and the receive listener, and how location, offline
 * mode and request headers shape the request. setUp points Volley's base URL at the server and
 * registers a receive listener, and tearDown destroys the SDK singleton. Each send goes through
 * the send helper, which runs main-looper posts until the listener has fired n times and then
 * takes the request the server saw.
 */
package com.baidu.duersdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.message.ISendMessageFinishListener.MSG_SENDSTATUS;
import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.RobotParentRequestData;
import com.baidu.robot.http.impl.request.GetChatMsgRequest;
import com.baidu.robot.thirdparty.volleyBd.Request;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageSendTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each finish call is kept as {status, message, error}; received holds the raw reply JSON
     * given to the receive listener.
     */
    private final List<Object[]> sent = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private final ISendMessageFinishListener listener = (status, message, error) -> sent.add(new Object[]{status, message, error});

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        DuerSDKImpl.getInstance().initSDK(app, "app-id", "app-key");
        DuerSDKImpl.getInstance().getMessageEngine().setReceiveMessageListener(received::add);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(Volley.BASE_URL_PROPERTY);
        DuerSDKImpl.getInstance().destory();
        server.shutdown();
    }

    /** Sends the data and waits for the n-th call of the finish listener; returns the request seen by the server. */
    private RecordedRequest send(SendMessageData data, int n) throws Exception {
        DuerSDKImpl.getInstance().getMessageEngine().sendMessage(data, listener);
        long end = System.currentTimeMillis() + 10000;
        while (sent.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, sent.size());
        // The short timeout returns null when nothing reached the server, as after it is shut
        // down.
        return server.takeRequest(100, TimeUnit.MILLISECONDS);
    }

    private static SendMessageData text(String query) {
        SendMessageData data = new SendMessageData();
        data.setQuery(query);
        return data;
    }

    @Test
    public void sendPostsMessageAndDeliversReply() throws Exception {
        // The sort key comes from the server id, not ctime: 1700000000 * 1000 + 456 from the
        // suffix 456789 gives 1700000000456, while ctime 1700000001 is kept as given.
        String reply = "{\"status\":0,\"id\":\"1700000000_456789\",\"ctime\":1700000001,"
                + "\"result_list\":[{\"result_type\":\"txt\",\"result_content\":{\"answer\":\"hi\"}}]}";
        server.enqueue(new MockResponse().setBody(reply));
        SendMessageData data = text("hello");
        // HINT is sent as query_type "3"; extra params become top-level body fields and keep their
        // JSON types.
        data.setQueryType(MessageQueryType.HINT);
        data.getExtraParamMap().put("from_client", "host-app");
        data.getExtraParamMap().put("rate", 2);

        RecordedRequest request = send(data, 1);

        assertEquals(MSG_SENDSTATUS.MSG_SENDSUCESS, sent.get(0)[0]);
        com.baidu.duersdk.datas.DuerMessage message = (com.baidu.duersdk.datas.DuerMessage) sent.get(0)[1];
        assertEquals(1700000001L, message.getCtime());
        assertEquals(1700000000456L, message.getSort_key());
        assertNull(sent.get(0)[2]);
        assertEquals(1, received.size());
        assertEquals("hi", new JSONObject(received.get(0)).getJSONArray("result_list").getJSONObject(0)
                .getJSONObject("result_content").getString("answer"));

        assertEquals("POST", request.getMethod());
        assertEquals("/saiya/ws2", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("hello", body.getString("request_query"));
        assertEquals("3", body.getString("query_type"));
        assertEquals("app-id", body.getString("appid"));
        assertEquals("app-key", body.getString("appkey"));
        assertEquals(DuerSDKImpl.getInstance().getSysInfo().getCUID(), body.getString("CUID"));
        // Logged out, BDUSS is sent as an empty string and no Cookie header is added.
        assertEquals("", body.getString("BDUSS"));
        assertEquals(android.os.Build.MODEL, body.getString("device_model"));
        assertEquals(DuerSDKImpl.getSdkConfig().getAppVersion(), body.getString("app_ver"));
        assertEquals("host-app", body.getString("from_client"));
        assertEquals(2, body.getInt("rate"));
        // Fields the SDK keeps only locally must not appear in the request body.
        for (String local : new String[]{"sort_key", "_idx", "_status", "type", "ctime", "result_list", "request_mode"}) {
            assertFalse(local, body.has(local));
        }
        assertTrue(request.getHeader("User-Agent").endsWith(DuerSDKImpl.getSdkConfig().getUserAgent()));
        assertEquals("app-id", request.getHeader("appid"));
        assertEquals("app-key", request.getHeader("appkey"));
        assertNull(request.getHeader("Cookie"));
    }

    @Test
    public void failuresLocationAndOffline() throws Exception {
        // Another status: failure with the reply's JSON.
        server.enqueue(new MockResponse().setBody("{\"status\":7,\"msg\":\"bad query\"}"));
        // The location is sent as location_system, longitude and latitude, and is also saved as
        // the SDK's location info.
        SendMessageData located = text("where");
        located.setLocalSystemName("bd09ll");
        located.setLocalLongitude(116.5f);
        located.setLocalLatitude(39.75f);
        JSONObject body = new JSONObject(send(located, 1).getBody().readUtf8());
        assertEquals(MSG_SENDSTATUS.MSG_SENDFAILURE, sent.get(0)[0]);
        assertEquals("bad query", ((JSONObject) sent.get(0)[2]).getString("msg"));
        assertEquals(7, ((JSONObject) sent.get(0)[2]).getInt("status"));
        assertTrue(received.isEmpty());
        assertEquals("bd09ll", body.getString("location_system"));
        assertEquals(116.5, body.getDouble("longitude"), 0);
        assertEquals(39.75, body.getDouble("latitude"), 0);
        LocationInterface.LocationInfo info = DuerSDKImpl.getInstance().getBDLocation().getLocationInfo();
        assertEquals("bd09ll", info.coorType);
        assertEquals(116.5, info.longitude, 0);
        assertEquals(39.75, info.latitude, 0);

        // HTTP error: the network error shape; without a location the saved one is sent.
        server.enqueue(new MockResponse().setResponseCode(500));
        body = new JSONObject(send(text("again"), 2).getBody().readUtf8());
        assertEquals(MSG_SENDSTATUS.MSG_SENDFAILURE, sent.get(1)[0]);
        assertEquals("{\"status\":1350,\"msg\":\"network error\"}", sent.get(1)[2].toString());
        assertEquals("bd09ll", body.getString("location_system"));
        assertEquals(116.5, body.getDouble("longitude"), 0);

        // Offline switch: sent to the offline URL, marked offline.
        DuerSDKImpl.getSdkConfig().setIsOffline(true);
        DuerSDKImpl.getSdkConfig().setOfflineServerUrl("http://offline.example:8206/off/ws");
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"id\":\"1_234\",\"ctime\":5}"));
        // The mock server receives this send at the offline URL's path, with request_mode offline
        // in the body.
        RecordedRequest request = send(text("offline"), 3);
        assertEquals("/off/ws", request.getPath());
        assertEquals("offline", new JSONObject(request.getBody().readUtf8()).getString("request_mode"));
        assertEquals(MSG_SENDSTATUS.MSG_SENDSUCESS, sent.get(2)[0]);
        // Offline mode is switched off again so the later send uses the normal URL.
        DuerSDKImpl.getSdkConfig().setIsOffline(false);

        // No server: the network error shape.
        server.shutdown();
        send(text("nobody"), 4);
        assertEquals(MSG_SENDSTATUS.MSG_SENDFAILURE, sent.get(3)[0]);
        assertEquals("{\"status\":1350,\"msg\":\"network error\"}", sent.get(3)[2].toString());
    }

    @Test
    public void aRequestReplacesMarkedHeadersAndACancelledOneIsNeverAnswered() throws Exception {
        List<BaseResponse> responses = new ArrayList<>();
        String url = server.url("/saiya/ws2").toString();
        // An OurHeader with isReplace set makes the request carry other-id as its appid header in
        // place of app-id.
        GetChatMsgRequest withHeader = new GetChatMsgRequest(url, new JSONObject()) {
            @Override
            protected RobotParentRequestData createSendData() {
                RobotParentRequestData data = super.createSendData();
                Request.OurHeader appId = new Request.OurHeader();
                appId.isReplace = true;
                appId.value = "other-id";
                data.addHeader("appid", appId);
                return data;
            }
        };
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        withHeader.StartRequest(responses::add);
        assertEquals("other-id", server.takeRequest(5, TimeUnit.SECONDS).getHeader("appid"));

        // The body is delayed 300 ms so breakHttpTask runs before any reply arrives; idling for
        // 1.5 s then shows that no callback comes.
        server.enqueue(new MockResponse().setBody("{\"status\":0}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        GetChatMsgRequest cancelled = new GetChatMsgRequest(url, new JSONObject());
        cancelled.StartRequest(responses::add);
        cancelled.breakHttpTask();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the first request's response was delivered.
        assertEquals(1, responses.size());
    }
}
