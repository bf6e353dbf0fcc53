/*
 * Hashes a string with a named MessageDigest algorithm and renders the digest as lowercase hex.
 * Public callers use encryptionStr32 or encryptionStr16, which pass an empty charset so the text
 * is encoded as UTF-8. digestHex chains computeDigest and toHexString, and the 16-character forms
 * keep only the middle of that hex string.
 */
package com.calvatro.back.utils.http;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.security.MessageDigest;

/**
 * MD5、sha通用加密
 */

public class Md5Utils {


    /**
     * Algorithm name handed to MessageDigest.getInstance; main passes it as the algorithm.
     */
    public final static String MD5 = "MD5";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 通过指定算法名称，获取MessageDigest实例对字符串加密，并返回指定编码的加密字符串
     *
     * @param str           要加密字符串
     * @param algorithmName 算法名称
     * @param charsetName   转化为字节数组时的编码
     *
     * @return 加密之后的字符串
     */
    private static String digestHex(String str, String algorithmName, String charsetName) {
        byte[] b = computeDigest(str, algorithmName, charsetName);
        return toHexString(b);
    }
    public static String encryptionStr32(String str, String algorithmName) {
        return digestHex(str,algorithmName,"");
    }
    /**
     * 通过指定算法名称，获取MessageDigest实例对字符串加密，并返回指定编码截取的字符串
     *
     * @param str           要加密字符串
     * @param algorithmName 算法名称
     * @param charsetName   转化为字节数组时的编码
     *
     * @return 加密之后的字符串
     */
    private static String digestHex16(String str, String algorithmName, String charsetName) {
        // An MD5 digest is 16 bytes, which gives 32 hex characters; substring(8, 24) keeps indexes
        // 8 through 23, so 16 characters remain.
        return digestHex(str, algorithmName, charsetName).substring(8, 24);
    }

    public static String encryptionStr16(String str, String algorithmName) {
        // Same middle cut as digestHex16, with the charset left empty so UTF-8 is used.
        return digestHex(str, algorithmName, "").substring(8, 24);
    }



    /**
     * 通过MessageDigest实例对字符串加密，并返回加密后的字节数组。
     *
     * @param str           要加密字符串
     * @param algorithmName 算法名称
     * @param charsetName   转化为字节数组时的编码
     * @return 加密后的字节数组
     */
    private static byte[] computeDigest(String str, String algorithmName, String charsetName) {
        byte b[] = null;
        try {
            // 指定算法名称
            MessageDigest md = MessageDigest.getInstance(algorithmName);
            // 字符串变字节数组加密
            if (null != charsetName && !("".equals(charsetName))){
                md.update(str.getBytes(charsetName));
            } else {
                md.update(str.getBytes(DEFAULT_CHARSET));
            }
            b = md.digest();
        } catch (Exception e) {
            // Any exception, such as an unknown algorithm or charset name, is logged and b stays
            // null.
            OdyExceptionFactory.log(e);
        }
        return b;
    }

    /**
     * 字节数组高位加0，都变成两位
     * @param b
     * @return
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte bt:b){
            // Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and prints
            // "ff" rather than "ffffffff".
            String s = Integer.toHexString(0xff & bt);
            // A single hex digit gets a leading zero, so 0x0a becomes "0a" and every byte takes
            // exactly two characters.
            if (s.length() == 1) {
                sb.append("0" + s);
            } else {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * 测试
     * @param args
     */
    public static void main(String[] args) {
        String test1 = "test1";
        String test2 = "QWERFVDSCX";
        String test3 = "23423KJHkdfg";
        // Prints each sample's 32- and 16-character MD5 forms along with their lengths.
        for (String temp : new String[] { test1, test2, test3 }) {
            String result1 = digestHex(temp, MD5, DEFAULT_CHARSET);
            System.out.println("数据：" + temp + " 加密之后的结果为：" + result1 + " 字符串长度为：" + result1.length());
            String result2 = digestHex16(temp, MD5, DEFAULT_CHARSET);
            System.out.println("数据：" + temp + " 加密之后的结果为：" + result2 + " 字符串长度为：" + result2.length());
        }
    }
}
