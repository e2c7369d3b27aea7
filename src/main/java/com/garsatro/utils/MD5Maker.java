/*
 * Computes the MD5 digest of a byte array and renders it as lowercase hexadecimal, returning null
 * for null input or when the platform offers no MD5 implementation.
 */
package com.garsatro.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("unused")
public class MD5Maker {
    
    public static String encode(byte[] source) {
        if (source == null) {
            return null;
        }
        
        String s = null;
        
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte[] tmp = md.digest();
            s = bytes2Hex(tmp);
        } catch (NoSuchAlgorithmException e) {
        }
        
        return s;
    }
    
    private static String bytes2Hex(byte[] a) {
        int len = a.length;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Bytes 0x00 to 0x0F give a single hex digit, so a zero is prepended: 0x0A becomes
            // "0a", while -1 masks to 255 and gives "ff", so a 16-byte digest yields 32
            // characters.
            if (a[i] >= 0 && a[i] < 0x10) buffer.append("0");
            buffer.append(Integer.toHexString(a[i] & 0xFF));
        }
        return buffer.toString();
    }
}
