/*
 * Blocking ban screen whose exit action finishes it and ends the process; finish clears
 * AntiAddiction.isBanShow so a later ban can open it again.
 */
package com.fensatec.libbase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fensatec.util.ResourceUtil;

public class FcmBanActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "layout_fcm_ban"));
    }

    public void onExit(View view){
        finish();
        System.exit(0);
    }

    @Override
    public void finish() {
        AntiAddiction.isBanShow = false;
        super.finish();
        overridePendingTransition(0, 0);
    }

}
