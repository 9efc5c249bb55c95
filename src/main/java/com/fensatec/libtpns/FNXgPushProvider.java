/*
 * Ties SDK lifecycle events to TPNSBridge. Push registration waits for privacy agreement, and on
 * Huawei devices with an XG access id, application creation overlays the AGConnect config with the
 * agconnect-services.json asset. After the account request, returning devices have notifications
 * cleared and new devices get install notifications; at login, new devices clear local
 * notifications while returning ones bind the login account.
 */
package com.fensatec.libtpns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.IOException;
import java.io.InputStream;

public class FNXgPushProvider extends BaseAnalysisProvider {

    final static String Tag = FNXgPushProvider.class.getSimpleName();

    public FNXgPushProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onPrivacyAuthorization(boolean isAgree) {
        Log.d(Tag, "onPrivacyAuthorization");

        // Register XG Push
        if (isAgree) {
            // A refusal registers nothing; on success registerPush binds the device id and
            // schedules install notifications.
            TPNSBridge.getInstance().registerPush();
        }
    }

    @Override
    public void onLifecycleApplicationCreate() {
        Log.d(Tag, "onLifecycleApplicationCreate");
        // The manufacturer is compared in upper case, so "huawei" and "Huawei" both match; other
        // makers skip the overlay.
        if (Build.MANUFACTURER.toUpperCase().equals("HUAWEI")) {
            // init huaweipush
            if (!TextUtils.isEmpty(FNUtils.getApplicationMetaData("XG_V2_ACCESS_ID"))) {
                Log.d(Tag, "init huawei push");
                Context context = FNContext.getInstance().getApplicationContext();
                // Load agconnect-services.json from the assets directory.
                AGConnectServicesConfig.fromContext(context).overlayWith(new LazyInputStream(context) {
                    public InputStream get(Context context) {
                        try {
                            Log.d(Tag, "init huaweipush1");
                            return context.getAssets().open("agconnect-services.json");
                        } catch (IOException e) {
                            // A missing asset gives null instead of an exception.
                            return null;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPlayerLogin(String loginType, String fnUid, int level, int zoneId, int roleId, boolean isGs) {
        // New devices are not bound to the login account here, leaving only the device id bound at
        // registration.
        if (FNUserinfo.getInstance().IsNewDevice) {
            TPNSBridge.getInstance().clearLocalNoti();
        } else {
            Log.d(Tag, "onPlayerLogin");
            // Add account
            TPNSBridge.getInstance().addAccount(FNUserinfo.getInstance().LoginType, FNUserinfo.getInstance().FnUid);
        }
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(Tag, "onAccountRequestFinished");
        if (!FNUserinfo.getInstance().IsNewDevice) {
            // clear notifications
            TPNSBridge.getInstance().clearNoti();
        } else {
            // Register local push
            TPNSBridge.getInstance().setInstallLocalNoti();
        }
    }

}
