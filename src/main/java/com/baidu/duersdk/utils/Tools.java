/*
 * Swaps each pair of UTF-8 bytes, so "abc" becomes "bac"; an odd final byte stays in place.
 * Swapping again restores the original bytes.
 */
package com.baidu.duersdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * 上传图片数据的字节重排，相邻两字节互换，服务端做逆变换
 */
public class Tools {

    public static byte[] getDisorderByte(String text) throws UnsupportedEncodingException {
        byte[] data = text.getBytes("UTF-8");
        for (int i = 0; i + 1 < data.length; i += 2) {
            byte temp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = temp;
        }
        return data;
    }
}
