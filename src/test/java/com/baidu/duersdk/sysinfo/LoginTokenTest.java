/*
 * Checks the login-token exchange: setLoginToken posts the token and a device id to the server,
 * decodes the Base64 auth field of a good reply into a BDUSS, logs the SDK in and reports the
 * result to its listener. Bad replies, HTTP errors and empty tokens leave the SDK logged out. The
 * first test also shows a later chat send carrying that BDUSS.
 */
package com.baidu.duersdk.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.message.SendMessageData;
import com.baidu.duersdk.utils.Md5Util;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginTokenTest {
    private final MockWebServer server = new MockWebServer();
    private final DuerSDKImpl sdk = DuerSDKImpl.getInstance();
    private final List<Object[]> results = new ArrayList<>();
    private final SysInfoInterface.ISetLoginTokenListener listener = (code, bduss) -> results.add(new Object[]{code, bduss});

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        sdk.initSDK(RuntimeEnvironment.getApplication(), "app-id", "app-key");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(Volley.BASE_URL_PROPERTY);
        sdk.destory();
        server.shutdown();
    }

    /**
     * Idles the main looper, where results are delivered, until n calls arrive or ten seconds
     * pass; the exact-count assert also fails on extra calls.
     */
    private void await(List<?> calls, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, calls.size());
    }

    @Test
    public void tokenIsExchangedForLoginThatLaterRequestsCarry() throws Exception {
        // The reply's auth field is the Base64 of the BDUSS, so the listener should receive the
        // decoded bduss-value.
        String auth = Base64.getEncoder().encodeToString("bduss-value".getBytes("UTF-8"));
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"msg\":\"ok\",\"data\":{\"auth\":\"" + auth + "\"}}"));

        sdk.getSysInfo().setLoginToken("token-1", listener);

        await(results, 1);
        assertEquals(SysInfoInterface.ISetLoginTokenListener.ERROR_CODE_SUCESS, results.get(0)[0]);
        assertEquals("bduss-value", results.get(0)[1]);
        assertTrue(sdk.getBDLogin().isLogin());
        assertTrue(sdk.getBDLogin().isAvailable());
        assertEquals("bduss-value", sdk.getBDLogin().getBduss());
        String cuid = sdk.getSysInfo().getCUID();
        assertEquals(DuerSDKImpl.getSdkConfig().getCUID(), cuid);
        assertEquals(cuid, sdk.getSysInfo().getCUID());
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/saiya/device/bduss", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // device_id is the MD5 of "app-id|" plus the CUID, the same CUID that the config and sys
        // info report.
        assertEquals(Md5Util.stringToMD5("app-id|" + cuid), body.getString("device_id"));
        assertEquals("token-1", body.getString("auth_token"));

        // A chat message now carries the BDUSS in its JSON and, for the SDK's own domain, as a cookie.
        List<Object> sent = new ArrayList<>();
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"id\":\"1_234\",\"ctime\":1}"));
        SendMessageData data = new SendMessageData();
        data.setQuery("hi");
        sdk.getMessageEngine().sendMessage(data, (status, message, error) -> sent.add(status));
        await(sent, 1);
        request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("bduss-value", new JSONObject(request.getBody().readUtf8()).getString("BDUSS"));
        assertEquals("BDUSS=bduss-value;", request.getHeader("Cookie"));
    }

    @Test
    public void failedExchangeAndEmptyToken() throws Exception {
        // A non-zero status and an HTTP 500 both report ERROR_CODE_NETERROR with an empty BDUSS.
        server.enqueue(new MockResponse().setBody("{\"status\":3,\"msg\":\"bad token\",\"data\":{}}"));
        sdk.getSysInfo().setLoginToken("token-1", listener);
        await(results, 1);
        server.enqueue(new MockResponse().setResponseCode(500));
        sdk.getSysInfo().setLoginToken("token-2", listener);
        await(results, 2);
        for (Object[] result : results) {
            assertEquals(SysInfoInterface.ISetLoginTokenListener.ERROR_CODE_NETERROR, result[0]);
            assertEquals("", result[1]);
        }
        assertFalse(sdk.getBDLogin().isLogin());
        assertEquals("", sdk.getBDLogin().getBduss());

        // Empty and null tokens send nothing and call nothing back; the sleep and idle give any
        // stray callback or request time to appear.
        sdk.getSysInfo().setLoginToken("", listener);
        sdk.getSysInfo().setLoginToken(null, listener);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals(2, server.getRequestCount());
        // The two earlier requests are drained first, so a third take must time out with null.
        server.takeRequest();
        server.takeRequest();
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));
    }
}
