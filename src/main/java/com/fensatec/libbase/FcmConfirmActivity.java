/*
 * Confirmation screen for the entered name and id. It shows an adult or minor label from
 * IdCardUtil.getAgeByCard, then either reopens the form with the same values or submits them
 * through AntiAddiction.query. When the reply has ret 0, its data is applied with
 * GameConf.initFcmCnf and the screen closes if the player is now real-named or no real name is
 * needed. The ban dialog opens if login is not allowed, the count-down timer starts, and
 * FNLifecycleBroadcast is told verification finished. Any other reply shows the server's msg and
 * leaves the screen open.
 */
package com.fensatec.libbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.conf.GameConf;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmConfirmActivity extends Activity {

    /**
     * Set in onCreate and cleared in finish, so the static hide only closes a live screen.
     */
    private static FcmConfirmActivity instance;
    private static String Tag = FcmConfirmActivity.class.getSimpleName();
    private String name;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_fcm_confirm"));
        instance = this;
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        if(!TextUtils.isEmpty(name)) {
            TextView editName = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_name"));
            editName.setText(name);
        }
        if(!TextUtils.isEmpty(id)) {
            TextView editId = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_id"));
            editId.setText(id);
            int age = IdCardUtil.getAgeByCard(id);
            TextView tvType = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_type"));
            // An age of 18 or more picks the adult text, so 18 is adult and 17 is minor.
            tvType.setText(getText(ResourceUtil.getResourcesIdByName(this, "string", age >= 18 ? "fcm_confirm_adult" : "fcm_confirm_minor")));
        }

        FcmReport.report(FcmReport.scene_confirm, "show", 0);
    }

    public void onFillAgain(View view){
        Log.d(Tag, "fcm_con_img_fill_again clicked");
        FcmReport.report(FcmReport.scene_confirm, "modify", 0);
        // This screen is finished before the form reopens with the same name and id.
        finish();
        AntiAddiction.showFcmDailog(name, id);
    }

    public void onConfirm(View view){
        Log.d(Tag, "fcm_con_img_submit clicked");
        FcmReport.report(FcmReport.scene_confirm, "submit", 0);
        submit(name, id);
    }

    @Override
    public void finish() {
        instance = null;
        // Finishing this screen also clears the ban guard, so a later showFcmBanDialog call can
        // open the ban screen.
        AntiAddiction.isBanShow = false;
        super.finish();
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

    /**
     * 实名认证
     * @param name 姓名
     * @param id 身份证
     */
    public void submit(String name, String id){

        // Each submit creates its own AntiAddiction; the request runs on a separate thread and the
        // reply comes back through the callback.
        AntiAddiction antiAddiction = new AntiAddiction();
        JSONObject query = new JSONObject();
        try {
            query.put("appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
            query.put("name", name);
            query.put("os", name);
            query.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        antiAddiction.query(query, new AntiAddiction.VerifyCallback() {
            @Override
            public void verifyResult(JSONObject result) {
                Log.d(Tag, "verifyResult: " + result.toString());
                try{
                    // A reply without ret throws JSONException, which leads to the generic failure
                    // toast below.
                    int code = result.getInt("ret");
                    if(code == 0){
                        JSONObject data = result.getJSONObject("data");
                        GameConf.initFcmCnf(data);
                        // The reply's minor_level is sent as the report's progress value.
                        FcmReport.report(FcmReport.scene_confirm, "result_suc", data.getInt("minor_level"));
                        
                        // Checked after initFcmCnf has updated GameConf from the reply.
                        if(GameConf.isRealNamed || !GameConf.needRealName){
                            ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(FcmConfirmActivity.this, "string", "fcm_suc")));
                            Log.d(Tag, "实名认证成功");
                            FcmConfirmActivity.hide();
                        }

                        if(!GameConf.canLogin){
                            AntiAddiction.showFcmBanDialog();
                        }
                        // The timer starts on every successful reply, even when the ban dialog was
                        // just opened.
                        AntiAddiction.startCountTimer();
                        FNLifecycleBroadcast.getInstance().onFcmFinished();

                        Log.d(Tag, "verify Success");
                        return;
                    }
                    // Non-zero ret values show the server's msg and keep the screen open for
                    // another try.
                    ToastUtil.toast(result.getString("msg"));
                    FcmReport.report(FcmReport.scene_confirm, "result_fail", 0);
                    Log.d(Tag, "verify fail");

                }catch (JSONException e){
                    e.printStackTrace();
                    ToastUtil.toast("实名认证失败");
                    FcmReport.report(FcmReport.scene_confirm, "result_fail", 0);
                }
            }
        });
    }

}
