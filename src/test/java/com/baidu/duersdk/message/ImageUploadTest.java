/*
 * Tests MessageManager.uploadImg against a MockWebServer. A Robolectric shadow redirects every
 * ImageUploadManager to the server's /upload URL and then runs the real startUpload. Tests record
 * each listener callback as a status and URL pair and poll for them while idling the main looper.
 * The file field is decoded by swapping byte pairs back and Base64-decoding. Tests cover success
 * with the BDUSS cookie stored, a missing file, error and data-less replies, and a large image
 * that is scaled down to a JPEG.
 */
package com.baidu.duersdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.login.NullLoginImpl;
import com.baidu.duersdk.message.ImageUploadManager.ImageUploadListener.IMG_UPLOADSTATUS;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageUploadTest.ShadowImageUploadManager.class)
public class ImageUploadTest {

    /** uploadImg builds its own manager: this points that manager's package-visible mUrl at the server. */
    @Implements(ImageUploadManager.class)
    public static class ShadowImageUploadManager {
        /**
         * Static, because Robolectric creates the shadow instances; setUp sets it and tearDown
         * clears it.
         */
        static String url;
        @RealObject ImageUploadManager real;

        @Implementation
        public void startUpload(byte[] imgData) {
            // Only the target URL changes; the reflector then calls the real startUpload, so
            // upload logic runs unshadowed.
            real.mUrl = url;
            reflector(UploadDirect.class, real).startUpload(imgData);
        }
    }

    @ForType(ImageUploadManager.class)
    interface UploadDirect {
        @Direct
        void startUpload(byte[] imgData);
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Each callback is stored as a status and URL pair, in call order.
     */
    private final ImageUploadManager.ImageUploadListener listener = (status, url) -> calls.add(new Object[]{status, url});

    @Before
    public void setUp() throws Exception {
        server.start();
        ShadowImageUploadManager.url = server.url("/upload").toString();
        DuerSDKImpl.getInstance().initSDK(app, "app-id", "app-key");
        // The BDUSS is saved after init; the first test then finds it as a cookie in
        // PersistentCookieStore.
        NullLoginImpl.saveBduss(app, "bduss-1");
    }

    @After
    public void tearDown() throws Exception {
        DuerSDKImpl.getInstance().destory();
        server.shutdown();
        ShadowImageUploadManager.url = null;
    }

    /**
     * Waits up to 10 seconds, idling the main looper, then asserts the exact count, so extra
     * callbacks fail too.
     */
    private void awaitCalls(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, calls.size());
    }

    /** The "file" field holds the Base64 text with each byte pair swapped, URL-encoded. */
    private static byte[] fileField(RecordedRequest request) throws Exception {
        String body = request.getBody().readUtf8();
        assertTrue(body, body.startsWith("file="));
        // Drops the 5-character "file=" prefix and URL-decodes the rest; the pair swap then undoes
        // the scrambling, and an odd last byte stays in place.
        byte[] mixed = URLDecoder.decode(body.substring(5), "UTF-8").getBytes("UTF-8");
        for (int i = 0; i + 1 < mixed.length; i += 2) {
            byte b = mixed[i];
            mixed[i] = mixed[i + 1];
            mixed[i + 1] = b;
        }
        // For example, "WYjJ\n" swaps back to "YWJj\n", which decodes to "abc".
        return Base64.decode(mixed, Base64.DEFAULT);
    }

    @Test
    public void uploadImgPostsScrambledFileAndReportsUrl() throws Exception {
        File img = tmp.newFile("small.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write("abc".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody("{\"data\":{\"http_url\":\"http://img.example/1.jpg\"}}"));

        DuerSDKImpl.getMessage().uploadImg(img.getPath(), listener);

        awaitCalls(1);
        assertEquals(IMG_UPLOADSTATUS.IMG_UPLOADSUCESS, calls.get(0)[0]);
        assertEquals("http://img.example/1.jpg", calls.get(0)[1]);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/upload", request.getPath());
        // "abc" is "YWJj\n" in Base64; the pairs are swapped.
        assertEquals("file=WYjJ%0A", request.getBody().clone().readUtf8());
        // Passes if any stored cookie is named BDUSS with the saved value.
        boolean bduss = false;
        for (Cookie cookie : new PersistentCookieStore(app).getCookies()) {
            bduss |= cookie.getName().equals("BDUSS") && cookie.getValue().equals("bduss-1");
        }
        assertTrue(bduss);
    }

    @Test
    public void failedReplyMissingFileAndLargeFile() throws Exception {
        // The missing file makes no request and no callback; the final counts prove it, so
        // awaitCalls(1) below counts only the next upload.
        DuerSDKImpl.getMessage().uploadImg(new File(tmp.getRoot(), "none.jpg").getPath(), listener);

        server.enqueue(new MockResponse().setResponseCode(500));
        File small = tmp.newFile("s.jpg");
        try (FileOutputStream out = new FileOutputStream(small)) {
            out.write(1);
        }
        DuerSDKImpl.getMessage().uploadImg(small.getPath(), listener);
        awaitCalls(1);
        // An HTTP 500 reply gives a failure with a null URL.
        assertEquals(IMG_UPLOADSTATUS.IMG_UPLOADFAIL, calls.get(0)[0]);
        assertNull(calls.get(0)[1]);
        // Each request is taken off the server so that the later takeRequest reads the large
        // upload.
        server.takeRequest(5, TimeUnit.SECONDS);

        // A reply without a data object is a failure too.
        server.enqueue(new MockResponse().setBody("{}"));
        DuerSDKImpl.getMessage().uploadImg(small.getPath(), listener);
        awaitCalls(2);
        assertEquals(IMG_UPLOADSTATUS.IMG_UPLOADFAIL, calls.get(1)[0]);
        server.takeRequest(5, TimeUnit.SECONDS);

        // Over 500 KB: a 2000x1600 image (padded past the limit) goes up as a JPEG of at most 1000x1000.
        File large = tmp.newFile("large.png");
        try (FileOutputStream out = new FileOutputStream(large)) {
            Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            // The zero padding pushes the file past 500 KB without changing the decoded image.
            out.write(new byte[600 * 1024]);
        }
        server.enqueue(new MockResponse().setBody("{\"data\":{\"http_url\":\"u2\"}}"));
        DuerSDKImpl.getMessage().uploadImg(large.getPath(), listener);
        awaitCalls(3);
        assertEquals("u2", calls.get(2)[1]);
        byte[] sent = fileField(server.takeRequest(5, TimeUnit.SECONDS));
        // 0xFF 0xD8 is the JPEG start marker, so the PNG was re-encoded as JPEG.
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, bounds);
        // The 2000x1600 image is scaled by 0.5 to fit 1000 wide: 1600 × 0.5 gives 800 high,
        // keeping the aspect ratio.
        assertEquals(1000, bounds.outWidth);
        assertEquals(800, bounds.outHeight);
        // the missing file never reached the server nor the listener
        assertEquals(3, server.getRequestCount());
        assertEquals(3, calls.size());
    }
}
