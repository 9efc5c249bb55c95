/*
 * Real-name entry form. It prefills name and id from the "name" and "id" extras, checks them on
 * submit, reports every step through FcmReport under the form scene, and on success closes itself
 * and opens the confirm screen with the entered values. The static instance lets
 * AntiAddiction.hideFcmDialog close the live form from elsewhere.
 */
package com.fensatec.libbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fensatec.conf.GameConf;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

public class FcmActivity extends Activity {

    /**
     * Set in onCreate and cleared in finish, so hide does nothing once the form has closed.
     */
    private static FcmActivity instance;
    private static String Tag = FcmActivity.class.getSimpleName();
    private EditText inputName;
    private EditText inputId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Tag, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_fcm_dialog"));
        instance = this;
        inputName = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_name"));
        inputId = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_id"));
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String id = intent.getStringExtra("id");
        Log.d(Tag, "prefilled: " + !TextUtils.isEmpty(name) + ", " + !TextUtils.isEmpty(id));
        if(!TextUtils.isEmpty(name)) {
            inputName.setText(name);
        }
        if(!TextUtils.isEmpty(id)) {
            inputId.setText(id);
        }

        FcmReport.report(FcmReport.scene_form, "show", 0);
    }

    public void onClose(View view){
        //如果不需实名认证或者未强制 可直接关闭
        if(GameConf.fcmStich != 1 || !GameConf.needRealName) {
            FcmReport.report(FcmReport.scene_form, "close", 0);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through onClose so it follows the same closing rule.
        onClose(null);
    }

    public void onSubmit(View view){
        String name = inputName.getText().toString().trim();
        // The id is uppercased and trimmed before its length and card checks.
        String id = inputId.getText().toString().toUpperCase().trim();

        // The progress values 1, 2 and 3 record which check failed: name length, id length or card
        // validity.
        if(name.length() < 2 || name.length() > 25){
            ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(this, "string", "fcm_name_error")));
            FcmReport.report(FcmReport.scene_form, "submit_error", 1);
            return;
        }
        if(id.length() != 15 && id.length() != 18){
            ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(this, "string", "fcm_id_error")));
            FcmReport.report(FcmReport.scene_form, "submit_error", 2);
            return;
        }
        if(!IdCardUtil.isValidCard(id)){
            ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(this, "string", "fcm_id_error")));
            FcmReport.report(FcmReport.scene_form, "submit_error", 3);
            return;
        }

        FcmReport.report(FcmReport.scene_form, "submit", 0);

        // The form is closed before the confirm screen opens, so only one dialog shows.
        AntiAddiction.hideFcmDialog();
        AntiAddiction.showConfirmDialog(name, id);
    }

    @Override
    public void finish() {
        instance = null;
        super.finish();
        // Passing 0 and 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    public static void hide(){
        Log.d(Tag, "hide");
        if(instance != null) {
            instance.finish();
        }else {
            Log.d(Tag, "hide instance null");
        }
    }

}
