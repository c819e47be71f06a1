/*
 * Text helpers. UpperCaseLetter changes only ASCII a to z, so for example "café" becomes "CAFé".
 * toLongString just calls String.valueOf.
 */
package com.baidu.duersdk.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 拉丁字母转大写
     */
    public static String UpperCaseLetter(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            sb.append(c >= 'a' && c <= 'z' ? (char) (c - 'a' + 'A') : c);
        }
        return sb.toString();
    }

    public static String toLongString(long value) {
        return String.valueOf(value);
    }
}
