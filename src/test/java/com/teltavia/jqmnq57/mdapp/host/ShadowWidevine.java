/*
 * Stands in for MediaDrm.getPropertyByteArray under Robolectric, returning the UTF-8 bytes of
 * widevine:<property>:<ANDROID_ID> for any property name.
 */
package com.teltavia.jqmnq57.mdapp.host;

import android.content.Context;
import android.media.MediaDrm;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/** The device's Widevine DRM, which Robolectric leaves without a device id: derived from ANDROID_ID. */
@Implements(MediaDrm.class)
public class ShadowWidevine {
    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        Context context = RuntimeEnvironment.getApplication();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Example: property deviceUniqueId with ANDROID_ID abc gives widevine:deviceUniqueId:abc;
        // a different -Dandroid_id changes the bytes.
        return ("widevine:" + propertyName + ":" + androidId).getBytes(StandardCharsets.UTF_8);
    }
}
