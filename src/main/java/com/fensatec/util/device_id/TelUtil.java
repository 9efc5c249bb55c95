/*
 * matches() covers the whole string, so spaces, a country prefix or a twelfth digit fail.
 */
package com.fensatec.util.device_id;

import android.text.TextUtils;

public class TelUtil {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    public static boolean isTel(String tel) {
        return !TextUtils.isEmpty(tel) && tel.matches("1[3-9]\\d{9}");
    }
}
