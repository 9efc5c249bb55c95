/*
 * Holds the screen orientation in a static field, which stays -1 until setOrientation is called.
 */
package com.fensatec;

import android.util.Log;

/**
 * <p>一个记录当前sdk横竖屏模式的类
 *
 */

public class FNOrentation {

    public static int orientation = -1;

    static public void setOrientation(int screenOrientation) {
        Log.d("[FNOrentation]","setOrientation:" + 0);
        orientation = screenOrientation;
    }
}
