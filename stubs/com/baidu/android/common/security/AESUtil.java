// Replaces the maker's common library AESUtil, which no registry serves: a small stand-in
// doing AES/CBC/PKCS5Padding through javax.crypto.
package com.baidu.android.common.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * Encrypts data with AES/CBC/PKCS5Padding; the key and iv are the UTF-8 bytes of the texts
     * (16 bytes each for AES-128).
     */
    public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }
}
