/*
 * File helpers sharing one read path: getFileOutputString decodes File2byte's bytes as UTF-8, and
 * appendStrToFile creates missing parent directories first. Streams are always closed through
 * closeQuietly, which ignores close errors. Read and write failures are printed and become null,
 * an empty string or nothing; only removeDirectory throws.
 */
package com.baidu.duersdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 读取文件的UTF-8文本，不存在时为空串
     */
    public static String getFileOutputString(String path) {
        byte[] data = File2byte(path);
        if (data == null) {
            // A missing path, a directory or a read failure all give the empty string, just as an
            // empty file does.
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 追加文本到文件，目录不存在时创建
     */
    public static void appendStrToFile(String path, String text) {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 读取文件字节，不可读时为null
     */
    public static byte[] File2byte(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so the loop repeats until the buffer is full
            // or the stream ends. If the file shrank meanwhile, the rest of data stays zero.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 删除目录及其内容，删除失败时抛出IOException
     */
    public static void removeDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                removeDirectory(child);
            }
        }
        // A failed delete counts as an error only if the file still exists, so a path that is
        // already gone is not reported.
        if (!dir.delete() && dir.exists()) {
            throw new IOException("can not delete " + dir);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
