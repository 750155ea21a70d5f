/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters, two per byte, high nibble first.
 */
package com.normetec.library.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要编码
 */
public class Encoder {

    /**
     * @return 字符串（UTF-8）的MD5，32位小写十六进制；src为null时返回null
     */
    public static String encodeByMD5(String src) {
        if (src == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : digest) {
                // Masking after the shift undoes sign extension: byte 0xF3 is -13, >> 4 gives -1
                // and & 0xf gives 15, so 'f', then the low nibble 3.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
