/*
 * Reads the deviceUniqueId byte property from MediaDrm for a fixed scheme UUID and returns it as
 * trimmed Base64 text. getMd5DeviceId adds a "drm-" prefix and, except for two listed appId
 * values, replaces the raw ID with its MD5 hex.
 */
package com.fensatec.util.device_id.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Base64;
import android.util.Log;

import com.fensatec.util.Md5Util;

import java.util.UUID;

public class DrmDevideId {
    private static String Tag=DrmDevideId.class.getSimpleName();
    // Widevine 的 UUID
    public static String getDeviceId() {
        String deviceUniqueId="";
        UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
        try {
            MediaDrm media=new MediaDrm(WIDEVINE_UUID);
            byte[] wideVineUuidBytes = media.getPropertyByteArray("deviceUniqueId");
            // Base64.DEFAULT ends the text with a line break, which the trim on return removes.
            deviceUniqueId=Base64.encodeToString(wideVineUuidBytes,Base64.DEFAULT);
            media.release();
            Log.d("DrmDevideId",deviceUniqueId);
        } catch (UnsupportedSchemeException e) {
            Log.d("DrmDevideId",e.getMessage());
            e.printStackTrace();
        }
        return deviceUniqueId.trim();
    }


    public static String getMd5DeviceId(String appId){

        String did=getDeviceId();

        // An empty ID is returned as "" without the prefix.
        if("".equals(did))return "";

        Log.d(Tag,"getMd5DeviceId"+appId+","+did);

        // 这些 appId 直接返回原始 id，不做 MD5
        if("WECHAT_APP_ID_PLACEHOLDER_1".equals(appId) || "WECHAT_APP_ID_PLACEHOLDER_2".equals(appId)){
            return "drm-"+did;
        }

        // Md5Util yields 32 uppercase hex characters, so the result is "drm-" plus 32 characters.
        return "drm-"+Md5Util.md5(did);
    }
}
