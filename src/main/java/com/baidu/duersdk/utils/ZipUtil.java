/*
 * Extracts zip archives on a background AsyncTask and reports the outcome to a caller's callback
 * through a Handler. onSuccess or onFailure therefore runs on the thread whose Looper the Handler
 * bound to when the singleton was created. unzip extracts into a temporary directory first and
 * swaps it in for the final directory only after extraction succeeds; the archive is deleted
 * afterwards either way. Outcomes are recorded in unzipCache under the zip path, which unzip
 * checks before starting.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    private static ZipUtil mUtil = null;
    private String mRootPath = null;

    private final String TAG = "cys";

    /**
     * Both maps are written only in mHander's handleMessage and are keyed by file path. unzip
     * reads unzipCache.
     */
    private Map<String, Boolean> downloadCache = new HashMap<String, Boolean>();
    private Map<String, Boolean> unzipCache = new HashMap<String, Boolean>();

    final private int DOWN_ON_SUCCESS = 3333;
    final private int DOWN_ON_FAILURE = 3334;
    final private int UNZI_ON_SUCCESS = 3335;
    final private int UNZI_ON_FAILURE = 3336;

    /**
     * Message payload carrying the zip path used as the cache key and the callback to run when the
     * Handler processes the message.
     */
    private class HandleMSG {
        String keyValue;
        HandleCallBack handleCallBack;
    };

    public static ZipUtil getInstance() {
        if (mUtil == null) {
            synchronized (ZipUtil.class) {
                if (mUtil == null) {
                    mUtil = new ZipUtil();
                }
            }
        }
        return mUtil;
    }

    public void unzip(final Context context, final String fileDir, final String zipPath,
                      final HandleCallBack callBack) {
        // A cached true skips extraction and calls onExcute instead of onSuccess or onFailure,
        // synchronously on the caller's thread.
        if (unzipCache.containsKey(zipPath) && unzipCache.get(zipPath)) {
            callBack.onExcute();
            return;
        }
        // Both paths are built by plain concatenation. For example, with fileDir "/data/res" the
        // archive is extracted to "/data/restmp/", which is then renamed to "/data/res/".
        final String tmpUnzipDir = fileDir + "tmp/";
        final String relUnzipDir = fileDir + "/";
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    final File realZipFile = new File(zipPath);
                    final File unZipFileDir = new File(relUnzipDir);
                    final File unZipFileTmpDir = new File(tmpUnzipDir);
                    // A missing archive reports failure through the Handler without touching
                    // either directory.
                    if (!realZipFile.exists()) {
                        doSendHandler(UNZI_ON_FAILURE, zipPath, callBack);
                        return false;
                    }
                    try {
                        // The order matters. Stale temp output is cleared, the archive is fully
                        // extracted, and only then is the old final directory removed and replaced
                        // by a rename, so a failed extraction leaves the previous contents in
                        // place.
                        FileUtil.removeDirectory(unZipFileTmpDir);
                        ZipUtil.this.Unzip(zipPath, tmpUnzipDir);
                        FileUtil.removeDirectory(unZipFileDir);
                        unZipFileTmpDir.renameTo(unZipFileDir);
                        realZipFile.delete();
                        doSendHandler(UNZI_ON_SUCCESS, zipPath, callBack);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On failure both the partial temp output and the archive are removed, so
                        // a retry needs a fresh copy of the zip.
                        FileUtil.removeDirectory(unZipFileTmpDir);
                        realZipFile.delete();
                        doSendHandler(UNZI_ON_FAILURE, zipPath, callBack);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }.execute("");
    }

    /**
     * Streams entries one by one into targetDir, which is joined to each entry name by
     * concatenation and so must end with a separator. Each entry's canonical path is compared
     * against targetDir plus a trailing separator. Names that resolve outside it are skipped, and
     * a sibling such as "outtmp2" does not pass as a child of "outtmp". Existing files are
     * replaced, and any IOException propagates to the caller.
     */
    private void Unzip(String zipFile, String targetDir) throws IOException {
        int BUFFER = 4096;
        String strEntry;
        BufferedOutputStream dest = null;
        FileInputStream fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        String targetCanonicalPath = new File(targetDir).getCanonicalPath() + File.separator;
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            AppLogger.w("Unzip: ", "=" + entry);
            int count;
            byte data[] = new byte[BUFFER];
            strEntry = entry.getName();
            File entryFile = new File(targetDir + strEntry);
            // skip entries that would end up outside the target directory
            if (!entryFile.getCanonicalPath().startsWith(targetCanonicalPath)) {
                continue;
            }
            if (entry.isDirectory()) {
                if (!entryFile.exists()) {
                    entryFile.mkdirs();
                }
                continue;
            } else {
                if (entryFile.exists()) {
                    entryFile.delete();
                }
            }
            // Parent directories are created here as well, because an archive need not list a
            // directory entry before the files inside it.
            entryFile.getParentFile().mkdirs();
            entryFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(entryFile);
            dest = new BufferedOutputStream(fos, BUFFER);
            // read returns -1 at the end of the current entry, not of the whole archive, so this
            // loop copies exactly one entry in chunks of up to 4096 bytes.
            while ((count = zis.read(data, 0, BUFFER)) != -1) {
                dest.write(data, 0, count);
            }
            dest.flush();
            dest.close();
        }
        zis.close();
    }

    /**
     * Wraps the key and callback in a HandleMSG and posts it, so callbacks never run on the
     * AsyncTask worker thread.
     */
    private void doSendHandler(final int msgWhat, final String keyValue,
                               final HandleCallBack callBack) {
        final HandleMSG handlemsg = new HandleMSG();
        handlemsg.keyValue = keyValue;
        handlemsg.handleCallBack = callBack;
        final Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = handlemsg;
        mHander.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor when the singleton is created, so it binds to that
     * thread's Looper. The first getInstance call must come from a thread that has a Looper, such
     * as the main thread, or the Handler constructor throws.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Each case runs the callback first, then records false for the key in the matching
            // cache.
            switch (msg.what) {
                case DOWN_ON_FAILURE:
                    ((HandleMSG) msg.obj).handleCallBack.onFailure();
                    downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                case DOWN_ON_SUCCESS:
                    ((HandleMSG) msg.obj).handleCallBack.onSuccess();
                    downloadCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                case UNZI_ON_FAILURE:
                    ((HandleMSG) msg.obj).handleCallBack.onFailure();
                    unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                case UNZI_ON_SUCCESS:
                    ((HandleMSG) msg.obj).handleCallBack.onSuccess();
                    unzipCache.put(((HandleMSG) msg.obj).keyValue, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onExcute is invoked only by unzip, and only when the cache already holds true for the
     * archive path.
     */
    public interface HandleCallBack {
        void onSuccess();

        void onFailure();

        void onExcute();
    }

    /**
     * Throws NullPointerException for a null array or a null file. Any I/O failure is printed and
     * swallowed, so the caller cannot tell whether the write succeeded; the stream is closed in
     * every case.
     */
    private static void write(byte[] from, File to) {
        if (from == null) {
            throw new NullPointerException("bytes is null");
        }

        if (to == null) {
            throw new NullPointerException("file is null");
        }

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(to));
            bos.write(from);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * Closes the stream if it is not null and discards any IOException.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            //do nothing.
        }
    }

}
