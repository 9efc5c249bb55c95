/*
 * Returns the configured QQ group number and opens the configured group URL with an implicit
 * intent started from the application context.
 */
package com.fensatec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.conf.GameConf;

/**
 * <p>一个Qq群相关方法的类
 *
 */

public class FNQqGroup {

    // 获取QQGroup
    public static String getQqGroup() {
        return GameConf.qqGroupNum;
    }

    // 直接加入QqGroup
    public static void joinQqGroup() {
        // With no URL configured it only logs and returns, so no activity is started.
        if (TextUtils.isEmpty(GameConf.qqGroupUrl)) {
            Log.d("[FN]FNQqGroup", "joinQqGroup is null");
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is required because the intent is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setData(Uri.parse(GameConf.qqGroupUrl));

        // Start failures, such as no installed app handling the URL, are caught and printed so the
        // caller is not affected.
        try {
            Context context = FNContext.getInstance().getApplicationContext();
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
