/*
 * Tips screen with two choices: onToFcm reports "yes", closes the screen and opens an empty
 * real-name form, while onExit reports "quit" and then ends the process.
 */
package com.fensatec.libbase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.fensatec.util.ResourceUtil;

public class FcmTipsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_fcm_tips_dialog"));
        FcmReport.report(FcmReport.scene_tips, "show", 0);
    }

    public void onToFcm(View view){
        FcmReport.report(FcmReport.scene_tips, "yes", 0);
        finish();
        AntiAddiction.showFcmDailog("", "");
    }

    public void onExit(View view){
        FcmReport.report(FcmReport.scene_tips, "quit", 0);
        // The Handler binds to the looper of the thread running the click, so the exit runs there
        // after 1000 ms.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finish();
                // finish runs first, then System.exit ends the whole process.
                System.exit(0);
            }
        };
        //延迟
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
