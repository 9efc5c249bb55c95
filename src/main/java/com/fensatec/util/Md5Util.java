/*
 * Hashes a string with MD5 and renders the 16-byte digest as a 32-character uppercase hex string.
 * A null or empty input, or a missing MD5 provider, gives "".
 */
package com.fensatec.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * MD5 摘要，返回大写十六进制串
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) return "";
        try {
            //获取MessageDigest 实例
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(str.getBytes());//计算摘要

            String myStr = "";
            for (byte b : digest) {
                // Masking turns the signed byte into 0–255, e.g. -1 becomes 255 and then "ff".
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                // Pads single digits, e.g. 10 gives "a" and then "0a", keeping two characters per
                // byte.
                if (hexString.length() == 1) hexString = 0 + hexString;
                myStr += hexString;
            }
            return myStr.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
