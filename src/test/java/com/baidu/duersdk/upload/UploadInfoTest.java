/*
 * Robolectric tests cover contact and song uploads through the SDK's upload interface against a
 * local MockWebServer. A dispatcher serves a one-shot reply queued per path and OK for everything
 * else. An upload stores its text in shared preferences (contacts encrypted), sets flags and posts
 * it. The manager singletons' request fields go back to null once the reply has been handled, and
 * settle waits for that by idling the main looper. startProcess and restartProcess imitate a new
 * process by clearing platFormManager and both manager singletons, so initSDK rebuilds the upload
 * plug-in, which sends whatever text is still stored.
 */
package com.baidu.duersdk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.PreferenceUtil;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UploadInfoTest {

    /**
     * take() keys request bodies by these two paths, so they must match the request paths exactly.
     */
    private static final String CONTACTS_PATH = "/saiya/phone/upload";
    private static final String SONGS_PATH = "/saiya/music/upload";
    /**
     * Success needs status 0 and a data object: a reply with no data fails just like an HTTP 500.
     */
    private static final String OK = "{\"status\":0,\"msg\":\"ok\",\"data\":{\"count\":1}}";

    private final DuerSDKImpl sdk = DuerSDKImpl.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /** One-shot replies by path; any other request gets OK. */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * Filled in call order with "ok" or "code message"; on success the callback fires as soon as
     * the text is stored, before any reply, so the first test sees [ok] before taking the request.
     */
    private final List<String> results = new ArrayList<>();

    private final UploadInterface.UploadCallBack callBack = new UploadInterface.UploadCallBack() {
        @Override
        public void onSucess() {
            results.add("ok");
        }

        @Override
        public void onFailure(int errCode, String errMessage) {
            results.add(errCode + " " + errMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // remove makes each queued reply apply once; later requests to the same path get
                // OK, which the restart in the failure test relies on.
                MockResponse reply = replies.remove(request.getPath());
                return reply != null ? reply : new MockResponse().setBody(OK);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        // Uses startProcess instead of a bare initSDK so each test starts with a freshly loaded
        // upload plug-in.
        startProcess();
    }

    @After
    public void tearDown() throws Exception {
        sdk.destory();
        // Without this the next test's getInstance would return managers that may still hold a
        // request field.
        UploadContactManager.instance = null;
        UploadSongsManager.instance = null;
        System.clearProperty(Volley.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Starts the SDK as a new process would: the destroyed singleton keeps its PlatformSdkManager,
     * so a second initSDK would not load the loadinit plug-ins (UploadImpl among them) again.
     */
    private void startProcess() throws Exception {
        Field manager = DuerSDKImpl.class.getDeclaredField("platFormManager");
        manager.setAccessible(true);
        manager.set(sdk, null);
        // Cleared before initSDK so the plug-in built during init gets new managers with no
        // request in flight.
        UploadContactManager.instance = null;
        UploadSongsManager.instance = null;
        sdk.initSDK(app, "app-id", "app-key");
    }

    private void restartProcess() throws Exception {
        // Destroying first tears down the running session before the simulated new process starts.
        sdk.destory();
        startProcess();
    }

    /** Delivers the replies (Volley posts them to the main looper) until no upload is in flight. */
    private void settle() throws Exception {
        // 10-second deadline; the assertion inside the loop fails the test if the request fields
        // never clear.
        long end = System.currentTimeMillis() + 10000;
        while (UploadContactManager.getInstance().uploadContactsRequest != null
                || UploadSongsManager.getInstance().uploadSongsRequest != null) {
            assertTrue("reply not delivered", System.currentTimeMillis() < end);
            // The sleep gives Volley's network thread time to finish; idle then runs the
            // main-looper tasks that deliver replies and null the request fields.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Takes the given number of POSTs, which may arrive in any order, and returns them by path. */
    private Map<String, JSONObject> take(int count) throws Exception {
        // Keyed by path because contacts and songs may arrive in either order; a second request to
        // the same path would overwrite the first.
        Map<String, JSONObject> byPath = new ConcurrentHashMap<>();
        for (int i = 0; i < count; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("no request", request);
            assertEquals("POST", request.getMethod());
            byPath.put(request.getPath(), new JSONObject(request.getBody().readUtf8()));
        }
        return byPath;
    }

    private String stored(String key) {
        // Reads through PreferenceUtil's decryption with "" as the default, so "" means either
        // cleared or never stored.
        return PreferenceUtil.getStringEncrypt(app, key, "");
    }

    private boolean flag(String key) {
        return PreferenceUtil.getBoolean(app, key, false);
    }

    private static String decryptContacts(String sent) throws Exception {
        // Reverses the contacts encryption: MIME Base64, which tolerates line breaks, then AES/CBC
        // with PKCS5 padding using the fixed key and IV strings below.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec("<AES_KEY_16BYTE>".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("<AES_IV__16BYTE>".getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
    }

    @Test
    public void uploadInfoSendsEncryptedContactsAndClearsThemOnReply() throws Exception {
        String contacts = "[{\"name\":\"Ann\",\"phone\":\"123\"}]";
        sdk.getUpload().uploadInfo(UploadInterface.UploadType.CONTACTS, contacts, app, callBack);

        assertEquals("[ok]", results.toString());
        // Reads the preference file directly, bypassing decryption: the raw value must be
        // non-empty and must not contain the plain name.
        String raw = app.getSharedPreferences("com.baidu.duersdk", Context.MODE_PRIVATE).getString(UplaodPreferenceKeys.KEY_CONTACT, "");
        assertFalse(raw.isEmpty() || raw.contains("Ann"));
        assertEquals(contacts, stored(UplaodPreferenceKeys.KEY_CONTACT));
        // VOICEOK is already set when the text is stored, before the server has answered.
        assertTrue(flag(UplaodPreferenceKeys.KEY_CONTACT_VOICEOK));

        // Besides the encrypted contacts, the body carries the SDK config's CUID and the app id
        // and key given to initSDK.
        JSONObject body = take(1).get(CONTACTS_PATH);
        assertEquals(contacts, decryptContacts(body.getString("contacts")));
        assertEquals(DuerSDKImpl.getSdkConfig().getCUID(), body.getString("cuid"));
        assertEquals("app-id", body.getString("appid"));
        assertEquals("app-key", body.getString("appkey"));

        // Only after the reply is handled are UPDUEROK set and the stored text cleared.
        settle();
        assertTrue(flag(UplaodPreferenceKeys.KEY_CONTACT_UPDUEROK));
        assertEquals("", stored(UplaodPreferenceKeys.KEY_CONTACT));
    }

    @Test
    public void badInputFailsAndFailedReplyKeepsTextForNextStart() throws Exception {
        UploadInterface upload = sdk.getUpload();
        // Empty or null text fails with 2001 and a null context with 2002, at once and with no
        // request: the final count of 4 includes none of these.
        upload.uploadInfo(UploadInterface.UploadType.SONGS, "", app, callBack);
        upload.uploadInfo(UploadInterface.UploadType.CONTACTS, null, app, callBack);
        upload.uploadInfo(UploadInterface.UploadType.SONGS, "[\"s\"]", null, callBack);
        assertEquals("[2001 json error, 2001 json error, 2002 context is null]", results.toString());

        // A reply without data, and an HTTP error
        replies.put(CONTACTS_PATH, new MockResponse().setBody("{\"status\":0,\"msg\":\"ok\"}"));
        replies.put(SONGS_PATH, new MockResponse().setResponseCode(500));
        upload.uploadInfo(UploadInterface.UploadType.CONTACTS, "[\"c\"]", app, callBack);
        upload.uploadInfo(UploadInterface.UploadType.SONGS, "[\"s\"]", app, callBack);
        // Taking both requests before settle makes sure both were actually sent before their
        // replies are awaited.
        take(2);
        settle();
        assertEquals("[\"c\"]", stored(UplaodPreferenceKeys.KEY_CONTACT));
        assertFalse(flag(UplaodPreferenceKeys.KEY_CONTACT_UPDUEROK));
        assertEquals("[\"s\"]", stored(UplaodPreferenceKeys.KEY_SONGS));
        assertFalse(flag(UplaodPreferenceKeys.KEY_SONGS_UPDUEROK));

        // UploadImpl is built at initSDK in the main process and sends what is stored
        restartProcess();
        // After the restart both stored texts are sent again; the one-shot replies were used up,
        // so both now get OK and the keys clear.
        Map<String, JSONObject> sent = take(2);
        assertEquals("[\"c\"]", decryptContacts(sent.get(CONTACTS_PATH).getString("contacts")));
        assertEquals("[\"s\"]", sent.get(SONGS_PATH).getString("songs"));
        settle();
        assertEquals("", stored(UplaodPreferenceKeys.KEY_CONTACT));
        assertEquals("", stored(UplaodPreferenceKeys.KEY_SONGS));
        // Two failed sends plus two resends.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void uploadWhilePendingIsKeptUnderTempKeyAndSentAtNextStart() throws Exception {
        UploadInterface upload = sdk.getUpload();
        upload.uploadInfo(UploadInterface.UploadType.CONTACTS, "[\"c1\"]", app, callBack);
        upload.uploadInfo(UploadInterface.UploadType.SONGS, "[\"s1\"]", app, callBack);
        // A second upload of a type while the first is still pending goes under the TEMP key
        // instead of overwriting, and is not sent now: only c1 and s1 reach the server.
        upload.uploadInfo(UploadInterface.UploadType.CONTACTS, "[\"c2\"]", app, callBack);
        upload.uploadInfo(UploadInterface.UploadType.SONGS, "[\"s2\"]", app, callBack);
        assertEquals("[\"c1\"]", stored(UplaodPreferenceKeys.KEY_CONTACT));
        assertEquals("[\"c2\"]", stored(UplaodPreferenceKeys.KEY_CONTACTTEMP));
        assertEquals("[\"s1\"]", stored(UplaodPreferenceKeys.KEY_SONGS));
        assertEquals("[\"s2\"]", stored(UplaodPreferenceKeys.KEY_SONGSTEMP));
        Map<String, JSONObject> sent = take(2);
        assertEquals("[\"c1\"]", decryptContacts(sent.get(CONTACTS_PATH).getString("contacts")));
        assertEquals("[\"s1\"]", sent.get(SONGS_PATH).getString("songs"));
        // The replies clear only the main keys; the TEMP texts stay until the next start.
        settle();
        assertEquals("", stored(UplaodPreferenceKeys.KEY_CONTACT));
        assertEquals("", stored(UplaodPreferenceKeys.KEY_SONGS));

        // The restart sends the TEMP texts, and after their replies every key reads "".
        restartProcess();
        sent = take(2);
        assertEquals("[\"c2\"]", decryptContacts(sent.get(CONTACTS_PATH).getString("contacts")));
        assertEquals("[\"s2\"]", sent.get(SONGS_PATH).getString("songs"));
        settle();
        assertEquals("", stored(UplaodPreferenceKeys.KEY_CONTACTTEMP));
        assertEquals("", stored(UplaodPreferenceKeys.KEY_SONGSTEMP));
        assertEquals("", stored(UplaodPreferenceKeys.KEY_CONTACT));
        assertEquals("", stored(UplaodPreferenceKeys.KEY_SONGS));
        // Two requests per start, four in all, so no text was sent twice.
        assertEquals(4, server.getRequestCount());
    }
}
