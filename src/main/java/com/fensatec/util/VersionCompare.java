/*
 * Compares two dotted version strings one segment at a time, as integers, and returns -1, 0 or 1.
 * Characters other than digits and dots are skipped within a segment.
 */
package com.fensatec.util;

public class VersionCompare {

    /**
     * 比较版本大小；支持标准的版本号写法，如1.1.0、100.100.100
     */
    public static int compare(String version1, String version2) {
        int version2Length = version2.length();
        int version1Length = version1.length();
        int num1 = 0, num2 = 0;
        // Each pass reads the next segment from both strings; a string already used up adds 0, so
        // "1.0" equals "1".
        for (int i = 0, j = 0; ; ) {
            while (i < version1Length) {
                char ch = version1.charAt(i++);
                if (ch >= '0' && ch <= '9') {
                    num1 = num1 * 10 + (ch - '0');
                    continue;
                } else if (ch == '.') {
                    break;
                }
            }
            while (j < version2Length) {
                char ch = version2.charAt(j++);
                if (ch >= '0' && ch <= '9') {
                    num2 = num2 * 10 + (ch - '0');
                    continue;
                } else if (ch == '.') {
                    break;
                }
            }
            // compare("1.2.10", "1.2.9") matches 1 with 1 and 2 with 2, then 10 > 9 returns 1.
            if (num1 < num2) {
                return -1;
            } else if (num1 > num2) {
                return 1;
            } else {
                // Equal only once both strings are fully read; otherwise the totals reset for the
                // next segment.
                if (i >= version1Length && j >= version2Length) {
                    return 0;
                }
                num1 = num2 = 0;
            }
        }
    }

}
