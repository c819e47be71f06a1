/*
 * Encrypts and decrypts bytes with DES in ECB mode with PKCS5 padding, under one key built into
 * the class. Each call builds a fresh Cipher through cipher. The base64 flag wraps the output, or
 * unwraps the input, as NO_WRAP Base64.
 */
package com.baidu.duersdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密，用于本地存储
 */
public class DESUtil {

    private static final byte[] KEY = "duersdk!".getBytes();

    /**
     * 加密
     *
     * @param data 明文
     * @param base64 是否返回base64文本
     */
    public static byte[] encode(byte[] data, boolean base64) throws Exception {
        byte[] result = cipher(Cipher.ENCRYPT_MODE).doFinal(data);
        return base64 ? Base64.encode(result, Base64.NO_WRAP) : result;
    }

    /**
     * 解密
     *
     * @param data 密文
     * @param base64 密文是否为base64文本
     */
    public static byte[] decode(byte[] data, boolean base64) throws Exception {
        // Decoding needs the same base64 flag that encoding used; otherwise doFinal is given bytes
        // that are not the ciphertext.
        byte[] source = base64 ? Base64.decode(data, Base64.NO_WRAP) : data;
        return cipher(Cipher.DECRYPT_MODE).doFinal(source);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }
}
