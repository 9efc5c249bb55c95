/*
 * Broadcasts a version-check update event when the running version is below the mandatory version
 * set in GameConf.
 */
package com.fensatec;

import android.text.TextUtils;
import android.util.Log;

import com.fensatec.conf.GameConf;
import com.fensatec.util.VersionCompare;

public class FNAppUpdate {
    public static void CheckUpdate(String version) {
        Log.d("CheckUpdate", "curVersion:" + version);
        Log.d("CheckUpdate", "updateVersion:" + GameConf.MandatoryUpdateVersion);
        if (TextUtils.isEmpty(GameConf.UpdateUrl)) {
            return;
        }

        if (TextUtils.isEmpty(GameConf.MandatoryUpdateVersion)) {
            return;
        }

        // Zero or more means the current version already meets the mandatory one, so no event is
        // sent.
        if (VersionCompare.compare(version, GameConf.MandatoryUpdateVersion) >= 0) {
            return;
        }

        FNLifecycleBroadcast.getInstance().onVersionCheckUpdate();

    }
}
