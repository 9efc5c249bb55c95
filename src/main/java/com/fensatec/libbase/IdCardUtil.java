/*
 * Checks an ID number's shape, check character and birth date, and derives a whole-year age from
 * that date. Both public methods go through getBirthday, which returns null for any length other
 * than 15 or 18, for impossible dates and for dates after now.
 */
package com.fensatec.libbase;

import java.util.Calendar;

/** 中国大陆居民身份证号校验（18 位 ISO 7064 MOD 11-2 校验码，15 位旧号）与年龄计算 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidCard(String id) {
        if (id == null) {
            return false;
        }
        // Upper-casing lets a lowercase x match the 'X' check code.
        id = id.toUpperCase();
        if (id.length() == 18) {
            if (!id.substring(0, 17).matches("\\d{17}")) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // Worked example: the first 17 digits of 11010519491231002X weigh to 167, 167 % 11 =
            // 2, and CHECK_CODES[2] is 'X'.
            return CHECK_CODES[sum % 11] == id.charAt(17) && getBirthday(id) != null;
        }
        return id.length() == 15 && id.matches("\\d{15}") && getBirthday(id) != null;
    }

    /** 周岁年龄，号码无效时返回 -1 */
    public static int getAgeByCard(String id) {
        Calendar birthday = getBirthday(id);
        if (birthday == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // A year comes off while this year's birthday is still ahead; on the birthday itself the
        // full difference stands.
        if (now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** 出生日期：18 位取第 7-14 位 yyyyMMdd，15 位取第 7-12 位 yyMMdd（19xx 年），不存在或晚于今天返回 null */
    private static Calendar getBirthday(String id) {
        String date;
        if (id != null && id.length() == 18) {
            date = id.substring(6, 14);
        } else if (id != null && id.length() == 15) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        if (!date.matches("\\d{8}")) {
            return null;
        }
        int year = Integer.parseInt(date.substring(0, 4));
        // Calendar months start at 0, so "12" becomes 11.
        int month = Integer.parseInt(date.substring(4, 6)) - 1;
        int day = Integer.parseInt(date.substring(6, 8));
        Calendar birthday = Calendar.getInstance();
        // clear() zeroes the time fields, so a birth date of today sits at midnight and is not
        // after now, while tomorrow's is.
        birthday.clear();
        birthday.setLenient(false);
        birthday.set(year, month, day);
        try {
            // With leniency off, reading the time validates the fields, so day 30 of month 02
            // throws instead of rolling into March.
            birthday.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (birthday.after(Calendar.getInstance())) {
            return null;
        }
        return birthday;
    }
}
