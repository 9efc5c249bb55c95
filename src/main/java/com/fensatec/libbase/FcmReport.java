/*
 * Builds one analytics event per call and passes it to the analysis reporter from FNContext. The
 * event holds the fixed activity id and platform, the given scene, action and progress, and the
 * current time in whole seconds. JSON errors are only printed.
 */
package com.fensatec.libbase;

import android.util.Log;

import com.fensatec.FNContext;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmReport {
    static final String activity_id = "app_fcm";
    static final String scene_tips = "fcm_tips";
    static final String scene_form = "fcm_form";
    static final String scene_confirm = "fcm_confirm";
    static final String platform = "APP";
    static final String TAG = FcmReport.class.getSimpleName();
    public static void report(String scene, String action, int progress){
        JSONObject info = new JSONObject();
        try {
            info.put("activity_id", activity_id);
            info.put("scene", scene);
            info.put("activity_action", action);
            info.put("progress", progress);
            info.put("gamePlatform", platform);
            // Milliseconds are divided by 1000, so the remainder is dropped and the time is in
            // whole seconds.
            info.put("event_time", Calendar.getInstance().getTimeInMillis() / 1000);
            Log.d(TAG, info.toString());
            FNContext.getInstance().getAnalysis().reportActivityBehavior(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
