/*
 * Shows a short toast from any thread by posting it onto FNContext's UI-thread handler.
 */
package com.fensatec.util;

import android.widget.Toast;

import com.fensatec.FNContext;

public class ToastUtil {

    public static void toast(final String text) {
        // Toasts must be created on a thread with a Looper, so the work is posted rather than run
        // on the calling thread.
        FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FNContext.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
