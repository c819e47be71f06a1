/*
 * Decodes the image file twice: first only its bounds, to pick a power-of-two sample size, then
 * the downsampled pixels, which are JPEG-compressed into a byte array.
 */
package com.baidu.duersdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩工具
 */
public class BitmapUtil {

    /**
     * 按最大宽高采样解码并以JPEG压缩，失败时为null
     */
    public byte[] compressBitmapToBytes(String path, int maxWidth, int maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: 4000x3000 with a 1024x1024 maximum first tries 2 (2000x1500), then 4
        // (1000x750), which fits.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The bitmap's pixels are freed right after compression, because the bytes are already in
        // out.
        bitmap.recycle();
        return out.toByteArray();
    }
}
