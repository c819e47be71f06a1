// Replaces the maker's common library Base64, which no registry serves: a small stand-in over
// java.util.Base64.
package com.baidu.android.common.security;

public class Base64 {

    /** Decodes Base64 text given as bytes; line breaks in it are skipped. */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
