/*
 * Hashes the password followed by the salt, as UTF-8 bytes, with SHA-256. The 32-byte digest comes
 * back as 64 lowercase hex characters.
 */
package com.syvolin.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 密码加盐加密：SHA-256(密码+盐) 的十六进制
 */
public class SecurityUtil {
    public static String encrypt(String password, String salt) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((password + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // & 0xff turns a negative byte such as -1 into 255, which prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
