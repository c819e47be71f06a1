/*
 * Robolectric tests cover AppUtil's package, launcher-label, launch and mobile-number helpers,
 * ZipUtil's unzip with its main-thread callbacks, and how UriImage resolves paths and bounds.
 * Packages are installed on the shadow package manager, optionally with a launcher activity
 * carrying a label. The SDK singleton is started before each test and destroyed after. The
 * MockWebServer is started only by the test that needs a request, and tearDown shuts it down and
 * clears the Volley base-URL property in every case. ImageProvider answers content-URI queries
 * with a file path so UriImage can be checked on both URI kinds.
 */
package com.baidu.duersdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.robot.thirdparty.volleyBd.toolbox.Volley;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    /**
     * Gives each test its own files and folders, removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        DuerSDKImpl.getInstance().initSDK(app, "app-id", "app-key");
    }

    @After
    public void tearDown() throws Exception {
        DuerSDKImpl.getInstance().destory();
        System.clearProperty(Volley.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * Without a label the package has no launchable activity; with one, a Main activity gets that
     * label and a MAIN/LAUNCHER filter so launcher lookups find it.
     */
    private void install(String pkg, String launcherLabel) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        if (launcherLabel != null) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = launcherLabel;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void checkAppPackageRequestsCallbackWithInstalledIds() throws Exception {
        // A single queued "{}" reply for the one callback request.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        System.setProperty(Volley.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        install("com.example.a", null);
        install("com.example.c", null);

        // Package b is not installed, so only the ids of a and c should reach the callback; the
        // callback URL carries a {result} placeholder.
        AppUtil.checkAppPackage(app, new JSONObject("{\"app\":[{\"android_package\":\"com.example.a\",\"id\":\"a1\"},"
                + "{\"android_package\":\"com.example.b\",\"id\":\"a2\"},{\"android_package\":\"com.example.c\",\"id\":\"a3\"}],"
                + "\"callback\":\"https://cb.example/open?ids={result}&s=1\"}"));

        // The request reaches the mock server even though the callback names another host, keeping
        // its path and query.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        // {result} becomes the JSON array ["a1","a3"], URL-encoded, while the "&s=1" after it is
        // kept as written.
        assertEquals("/open?ids=%5B%22a1%22%2C%22a3%22%5D&s=1", request.getPath());
    }

    @Test
    public void launcherLabelLaunchAndMobileRules() {
        install("com.example.music", "QQ MUSIC");

        // The label match ignores case: a query that differs only in letter case finds the
        // package, and an unrelated label returns null.
        assertEquals("com.example.music", AppUtil.getPackageByLabel(app, "qq Music"));
        assertNull(AppUtil.getPackageByLabel(app, "qq video"));

        // true means an activity was started, and the shadow records it; an uninstalled package
        // returns false.
        assertTrue(AppUtil.startPackageNameActivity(app, "com.example.music"));
        assertEquals("com.example.music", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(AppUtil.startPackageNameActivity(app, "com.example.none"));

        // The passing cases are 11 digits starting with 1, bare or after +86; failing are a
        // leading 2, only 10 digits, and +86 with 12 digits.
        assertTrue(AppUtil.isMobile("13812345678"));
        assertTrue(AppUtil.isMobile("+8613812345678"));
        assertFalse(AppUtil.isMobile("23812345678"));
        assertFalse(AppUtil.isMobile("1381234567"));
        assertFalse(AppUtil.isMobile("+86138123456789"));
    }

    @Test
    public void unzipReplacesFolderAndReportsOnMainThread() throws Exception {
        File target = tmp.newFolder("skin");
        // old.txt is there to prove unzip replaces the folder rather than merging into it.
        Files.write(new File(target, "old.txt").toPath(), new byte[]{1});
        File zip = tmp.newFile("skin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry's content is its own name; "../evil.txt" points above the target folder.
            for (String name : new String[]{"a.txt", "sub/b.txt", "../evil.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        List<String> results = new ArrayList<>();
        ZipUtil.HandleCallBack callBack = new ZipUtil.HandleCallBack() {
            // Each callback records whether it ran on the main looper; onExcute never fires here,
            // since awaitResults demands exactly one entry.
            @Override public void onSuccess() { results.add("success " + (Looper.myLooper() == Looper.getMainLooper())); }
            @Override public void onFailure() { results.add("failure " + (Looper.myLooper() == Looper.getMainLooper())); }
            @Override public void onExcute() { results.add("excute"); }
        };

        ZipUtil.getInstance().unzip(app, target.getPath(), zip.getPath(), callBack);
        // Waits for the result callback, which the test expects on the main looper.
        awaitResults(results, 1);

        assertEquals("success true", results.get(0));
        assertEquals("a.txt", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("sub/b.txt", new String(Files.readAllBytes(new File(target, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
        // Afterwards old.txt is gone, nothing lands above the target, the target+"tmp" working
        // folder is removed and the zip itself is deleted.
        assertFalse(new File(target, "old.txt").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(target.getPath() + "tmp").exists());
        assertFalse(zip.exists());

        // The zip was deleted by the first run, so this call fails on the main thread and leaves
        // the extracted files in place.
        ZipUtil.getInstance().unzip(app, target.getPath(), zip.getPath(), callBack);
        awaitResults(results, 2);
        assertEquals("failure true", results.get(1));
        assertTrue(new File(target, "a.txt").exists());
    }

    /**
     * Polls for up to 10 seconds, idling the main looper so posted callbacks run, then requires
     * exactly n results, so an extra callback also fails.
     */
    private static void awaitResults(List<String> results, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, results.size());
    }

    /** Answers one row whose DATA column is the file's path. */
    public static class ImageProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; it must be set before the
         * provider is registered.
         */
        static File file;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void uriImageReadsPathAndBounds() throws Exception {
        File png = tmp.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 30×20 image, so width and height cannot be confused.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageProvider.file = png;
        // Registers the provider under the authority of the content URI below, so its path query
        // reaches query().
        Robolectric.setupContentProvider(ImageProvider.class, "images.test");
        Uri content = Uri.parse("content://images.test/pic/1");
        // Gives the shadow resolver a stream for the content URI so bounds can be decoded through
        // it; it is opened once, which is enough for the single content-URI image.
        shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(png));
        // mPath is private and read by reflection.
        Field path = UriImage.class.getDeclaredField("mPath");
        path.setAccessible(true);

        // Both a file URI and a content URI must resolve to the same path and the same 30×20
        // bounds.
        for (Uri uri : new Uri[]{Uri.fromFile(png), content}) {
            UriImage image = new UriImage(app, uri);
            assertEquals(uri.toString(), png.getPath(), path.get(image));
            assertEquals(30, image.getWidth());
            assertEquals(20, image.getHeight());
        }
    }
}
